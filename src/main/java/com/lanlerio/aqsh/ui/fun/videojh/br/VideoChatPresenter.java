/*
 * Runs one AnyChat video call for a screen that implements IVideoChatView. onCreate calls
 * initConfig, which reads the room, user and device ids from the launching Intent and subscribes
 * to reject and remote-refresh bus events. getSignStr fetches a signature, then joinRoom
 * initialises the SDK, connects and logs in. After that the SDK callbacks drive the call: login
 * leads to EnterRoomEx, the online-user list leads to onEnterRoomSuccess, and arriving or leaving
 * users update the remote view and memberCount. Boolean fields shared across these callbacks
 * record progress. Most exits pass through disconnect, which runs once, reports the room
 * headcount, releases the SDK and closes the Activity after a short pause.
 */
package com.lanlerio.aqsh.ui.fun.videojh.br;

import app.event.bus.call.RejectEvent;
import app.common.net.subscriber.DefaultErrorSubscriber;
import app.common.net.subscriber.ResponseSubscriber;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.client.ApiClient;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatStateChgEvent;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.event.AnyChatEvent;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.anychatcall.IntHolder;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.base.IVideoChatAction;
import com.lanlerio.im.base.IVideoChatView;
import com.lanlerio.im.base.IVideoViewManager;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.im.utils.VideoUtils;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;
import com.lanlerio.securitysdk.response.SignDataResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONStringer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registers itself as both the base and the state-change event handler in initSdk, so every
 * AnyChat callback below arrives on this object.
 */
public class VideoChatPresenter extends BaseAction<IVideoChatView> implements IVideoChatAction,
        AnyChatBaseEvent,
        AnyChatStateChgEvent {
    /**
     * True from the moment a headcount request is sent until one of its listeners fires; while
     * connected, intendToLeave ignores the leave request during this window.
     */
    private boolean roomNumReporting;
    /**
     * Set only when the Intent action is the Dial action, meaning this side placed the call. It
     * turns on the ring tone, the serial check at login and keeps the baby info visible.
     */
    private boolean dialing = false;
    /**
     * Records that an open command has been sent for the local camera, so a link close only sends
     * close commands for streams that were opened.
     */
    private boolean localCameraOpen = false;
    /**
     * Same role as localCameraOpen, for the remote user's video and audio.
     */
    private boolean remoteCameraOpen = false;
    /**
     * Set after the first headcount report, so disconnect reports again even if the connection has
     * since been lost.
     */
    private boolean roomNumReported;
    /**
     * Set as soon as any other user is seen in the room; the 60-second answer check and
     * dealWithAction branch on it.
     */
    private boolean hasRemoteUser;
    /**
     * Set in onEnterRoomSuccess and cleared by every branch of handleErrorCode; the 10-second
     * connect timer and intendToLeave read it.
     */
    private boolean connected;
    /**
     * Makes disconnect run at most once and tells onDestroy that the SDK was already released.
     */
    private boolean disconnected;
    private String roomId;
    private String userName;
    private String deviceId;
    private String hostDeviceId;
    /**
     * Set at the end of onDestroy; after that, showToastAndExitDelay and setTimerCheckAnswer do
     * nothing.
     */
    private boolean destroyed;

    /**
     * Stays null until joinRoom runs initSdk; onPause, onRestart, onDestroy and debugClick check
     * for null, while the other SDK calls assume it exists.
     */
    public AnyChatCoreSDK anyChatSdk;
    private SurfaceView localSurfaceView;
    private SurfaceView remoteSurfaceView;
    private IVideoViewManager renderViewManager;
    /**
     * A value of 0 means no remote user has been claimed yet. The first user reported in the room
     * takes this slot, and later entrants are ignored.
     */
    private int remoteUserId;
    /**
     * Taken from the successful login callback before entering the room, then used for every local
     * camera and audio command.
     */
    private int localUserId;
    /**
     * Reset to 0 in joinRoom. userJoinRoom increments it and userExitRoom decrements it for any id
     * other than deviceId.
     */
    private int memberCount; //房间人数

    /**
     * Filled together with timestamp from the sign-data response and passed to LoginEx in
     * connectAnyChat.
     */
    private String signStr;
    private int timestamp;
    /**
     * finish clears its queue and sets it to null, so it must not be used after the screen starts
     * closing.
     */
    private Handler handler = new Handler();
    /**
     * Ensures the remote user's first video size change runs the join logic exactly once.
     */
    private boolean remoteVideoShown;
    /**
     * Assigned when the 60-second answer timer starts and shown by checkCommunicating if nobody
     * has joined by then.
     */
    private String noAnswerTip;

    public VideoChatPresenter(IVideoChatView iVideoChatView) {
        super(iVideoChatView);
        new ArrayList<>();
    }

    /**
     * 清除提示框
     */
    private void cancelNotification() {
        // Only cancels while the app is in the foreground; it uses the same notification id that
        // finish cancels.
        if (NetworkUtils.isAppForeground(mView.getContext())) {
            LogHelper.info("取消视频通知");
            NotificationManager notificationManager = (NotificationManager) mView.getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(1001);
        }
    }

    /**
     * Sets the SDK licence option, connects, then logs in with the current user's login name and
     * id plus the timestamp and signStr from getSignStr. It therefore has to run after a
     * successful sign fetch, and its result arrives in OnAnyChatLoginMessage.
     */
    private void connectAnyChat() {
        // 如果程序中设置了AnyChat的授权码
        String strkey = "YOUR_ANYCHAT_LICENSE_KEY";
        // The option is set only when the key string is non-empty.
        if (!TextUtils.isEmpty(strkey)) {
            AnyChatCoreSDK.SetSDKOptionString(300, strkey);
        }
        int port = Integer.parseInt("8906");
        anyChatSdk.Connect("iotcloud.anychat.cn", port);
        anyChatSdk.LoginEx(mView.getApp().getCurrentUser().loginname,
                (int) mView.getApp().getCurrentUser().getUserId(), "",
                "YOUR_ANYCHAT_APP_GUID", timestamp, signStr, "");

    }

    /**
     * Creates the local surface once and reuses it afterwards. The camera is opened before the
     * surface is handed to the view manager under the deviceId key.
     */
    private void createLocalView() {
        if (localSurfaceView == null) {
            localSurfaceView = new SurfaceView(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            localSurfaceView.setLayoutParams(params);
        }
        openLocalCamera();

        String account = mView.getApp().getCurrentUser().loginname;
        getRenderViewManager().setVideoView(true, getUserID(), account, localSurfaceView);
    }

    /**
     * Ends the call when the room has been entered, nobody else is in it and this side is
     * answering rather than dialing. hasRemoteUser has already been set by
     * OnAnyChatOnlineUserMessage when this runs.
     */
    private void dealWithAction() {
        if (connected && !hasRemoteUser && !dialing) {
            LogHelper.info("通话结束");
            showToastAndExitDelay(getString(R.string.act_video_chat_complete_tips));
        }
    }

    /**
     * Tears down the call once: it reports the headcount, leaves the room, logs out, unregisters,
     * stops the sensor, releases the SDK and finally calls finish.
     */
    private void disconnect() {
        LogHelper.info("开始断开连接、、、、、、");
        if (disconnected) {
            return;
        }

        // The flag is set before any work, so calls that re-enter from timers or callbacks during
        // teardown return at the guard above.
        disconnected = true;

        // The report on leaving sends memberCount as it stands, whereas countRoomNum sent
        // memberCount + 1 on entry. Example: entry reports 1 with memberCount 0, and leaving
        // reports 0.
        if (connected || roomNumReported) {
            int memberCount = this.memberCount;
            notifyServerRoomNum(memberCount);
        }

        if (anyChatSdk != null) {

            anyChatSdk.LeaveRoom(-1);
            anyChatSdk.Logout();
            // A failure to unregister is only printed, so the sensor and SDK release still run.
            try {
                anyChatSdk.removeEvent(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            anyChatSdk.mSensorHelper.DestroySensor();
            anyChatSdk.Release();
        }

        finish();

    }

    /**
     * Clears the talking flag, cancels the call notification and stops every sound before playing
     * the end sound. The screen closes 1.5 seconds later.
     */
    private void finish() {
        LogHelper.info("准备关闭界面");
        VideoConfig.getInstance().setOnTalking(false, "");

        if (NetworkUtils.isAppForeground(mView.getContext())) {
            NotificationManager notificationManager = (NotificationManager) mView.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(1001);
        }

        LogHelper.info("关闭所有的声音");
        MediaUtils.getInstance().stopAll();
        LogHelper.info("播放结束音");
        MediaUtils.getInstance().playingFinishSound();

        registerSubscription(Observable.just(1).delay(1500, TimeUnit.MILLISECONDS)
                .subscribe(new ResponseSubscriber<Integer>() {
                    @Override
                    public void accept(Integer aLong) {
                        // When the app is in the background, VideoRoomCheckService is started
                        // again with the resume action so that room polling continues.
                        if (!NetworkUtils.isAppForeground(mView.getContext())) {
                            LogHelper.info("推送开关关闭，通知轮询线程继续轮询");
                            //重新启动轮询线程
                            Intent intent = new Intent(mView.getActivity(), VideoRoomCheckService.class);
                            intent.setAction("action.room.check.resume");
                            mView.getActivity().startService(intent);
                        }

                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            handler = null;
                        }
                        LogHelper.info("关闭界面");
                        ((Activity) mView).finish();
                    }
                }, new ResponseSubscriber<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    private Context getContext() {
        return mView.getContext();
    }

    /**
     * 显示页面
     */
    private void showRemoteVideo(String who, String name, boolean isBig, boolean refresh) {

        LogHelper.info("getNewVideoView()");

        // The surface is created on whichever call comes first, so both branches find it ready.
        if (remoteSurfaceView == null) {
            remoteSurfaceView = new SurfaceView(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            remoteSurfaceView.setLayoutParams(params);
        }

        if (refresh) {
            enableRemoteVideo();
        }

        if (!refresh) {
            getRenderViewManager().addAndReplaceVideoView(false, who, name, remoteSurfaceView, isBig);
            getRenderViewManager().hideBabyInfo();
        }
    }

    /**
     * Sends open commands for camera and audio to both users again. It is used by onRestart to
     * undo the close commands sent in onPause.
     */
    private void restoreCameraAndSpeak() {
        anyChatSdk.UserCameraControl(remoteUserId, 1);
        anyChatSdk.UserSpeakControl(remoteUserId, 1);

        anyChatSdk.UserCameraControl(localUserId, 1);// 打开摄像机
        anyChatSdk.UserSpeakControl(localUserId, 1);

        remoteCameraOpen = false;
        localCameraOpen = false;
    }

    /**
     * Attaches the SDK camera helper to the local surface holder when SDK option 95 reads 3,
     * selects the front camera and opens the local camera and microphone.
     */
    private void openLocalCamera() {
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            localSurfaceView.getHolder().addCallback(
                    AnyChatCoreSDK.mCameraHelper);
        }
        AnyChatCoreSDK.mCameraHelper
                .SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);

        anyChatSdk.UserCameraControl(localUserId, 1);// 打开摄像机
        anyChatSdk.UserSpeakControl(localUserId, 1);
        localCameraOpen = true;
    }

    /**
     * 显示远端视频
     */
    private void enableRemoteVideo() {
        if (remoteUserId == 0) {
            return;
        }
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            int mVideoViewIndex = anyChatSdk.mVideoHelper
                    .bindVideo(remoteSurfaceView.getHolder());
            anyChatSdk.mVideoHelper.SetVideoUser(mVideoViewIndex,
                    remoteUserId);
            // 远程视频自动裁剪，0.6为裁剪百分比
            anyChatSdk.mVideoHelper.setMaxCutScale(remoteUserId, 0.6f);
        }
        anyChatSdk.UserCameraControl(remoteUserId, 1); // 打开视频显示
        anyChatSdk.UserSpeakControl(remoteUserId, 1); // 打开远端声音，如果关闭设置为0

        remoteCameraOpen = true;
    }

    /**
     * Runs 60 seconds after the room is entered. If another user has appeared, the waiting text
     * changes to the connected label; otherwise the no-answer tip is shown and the call is torn
     * down 2 seconds later.
     */
    private void checkCommunicating() {
        if (hasRemoteUser) { //双方已接通通话
            registerSubscription(Observable.just(1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            TextView btnName = mView.getWaitingTips();
                            if (btnName != null) {
                                btnName.setText(getString(R.string.act_video_chat_txt_connected));
                            }
                        }
                    }, new ResponseSubscriber<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }));
        } else {
            mView.showMsg(noAnswerTip);
            registerSubscription(Observable.just(1).delay(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            disconnect();
                        }
                    }, new ResponseSubscriber<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }));
        }
    }

    /**
     * Reports memberCount + 1 when connected and either dialing or another user is present.
     * Example: the room already holds a remote user at entry, memberCount is still 0 from
     * joinRoom, so 1 is reported.
     */
    private void countRoomNum() {
        if (connected && (dialing || hasRemoteUser)) {
            int memberCount = this.memberCount;
            notifyServerRoomNum(memberCount + 1);
        }
    }

    /**
     * 获取id
     */
    private String getUserID() {
        return deviceId;
    }

    /**
     * Every branch clears connected and ends the call through showToastAndExitDelay. Code 1 also
     * drops the cached token for hostDeviceId, code 3 is used after a failed serial check, and a
     * failed login passes 0, which falls into the default branch.
     */
    private void handleErrorCode(int connectCode) {
        switch (connectCode) {
            case 1:
                //token失效
                VideoConfig.getInstance().clearToken(hostDeviceId);
                connected = false;
                showToastAndExitDelay(getString(R.string.video_chat_txt_connect_exception));
                LogHelper.info("网络已断开！状态码：" + connectCode);
                break;
            case 2:
                connected = false;
                showToastAndExitDelay("网络已断开！");
                LogHelper.info("网络已断开！状态码：" + connectCode);
                break;
            case 3:
                connected = false;
                showToastAndExitDelay(getString(R.string.imei_ver_tip));
                break;
            default:
                connected = false;
                LogHelper.info("网络已断开！状态码：" + connectCode);
                showToastAndExitDelay(getString(R.string.video_chat_txt_connect_exception));
                break;
        }
    }

    /**
     * 配置参数
     */
    private void initConfig() {
        VideoUtils.init(getContext());
        // Resets the once-only guard so that teardown can run for this call.
        disconnected = false;
        Intent intent = mView.getIntent();
        roomId = intent.getStringExtra("lanlerio.io.RoomId");
        userName = intent.getStringExtra("lanlerio.io.UserName");
        deviceId = intent.getStringExtra("lanlerio.io.DeviceId");
        hostDeviceId = intent.getStringExtra("lanlerio.io.deivce.id");

        mView.initViews(intent);

        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(deviceId)) {
            LogHelper.error("VideoChatActivity参数异常 roomID=" + roomId + "  userName=" + userName + "  userID= " + deviceId);
            finish();
            return;
        }

        //拨打类型
        String action = intent.getAction();
        if ("lanlerio.act.action.Dial".equals(action)) {
            dialing = true;
        }

        //监听对方是否拒绝需要
        registerSubscription(RxBus.getInstance().ofType(RejectEvent.class)
                .subscribe(new ResponseSubscriber<RejectEvent>() {
                    @Override
                    public void accept(RejectEvent rejectEvent) {
                        showToastAndExitDelay(getString(R.string.act_video_chat_txt_reject));
                    }
                }));
        //接受更新anychat消息
        registerSubscription("AnyChatEvent", RxBus.getInstance().ofType(AnyChatEvent.class)
                .filter(new Func1<AnyChatEvent, Boolean>() {
                    @Override
                    public Boolean call(AnyChatEvent anyChatEvent) {
                        return anyChatEvent.code == 101;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AnyChatEvent>() {
                    @Override
                    public void onNext(AnyChatEvent anyChatEvent) {
                        LogHelper.info("更新anychat远程视图");
                        enableRemoteVideo();
                    }
                }));

        // Marks a call in progress for this room; finish clears the mark again.
        VideoConfig.getInstance().setOnTalking(true, roomId);
        cancelNotification();
    }

    /**
     * 上报房间人数
     */
    private void notifyServerRoomNum(int countNum) {

        LogHelper.info("开始上报房间人数、、");

        roomNumReporting = true;
        AQSHApplication application = mView.getApp();
        Device device = application.getCurrentDevice();
        HashMap<String, Object> rData = new HashMap<>();
        rData.put("did", mView.getApp().getCurrentDevice().did);
        rData.put("type", "0");
        rData.put("room_num", roomId);
        rData.put("count", countNum);
        rData.put("role_name", device.role);
        rData.put("language", "zhCN");
        rData.put("login_name", application.getCurrentUser().loginname);
        rData.put("timestamppp", System.currentTimeMillis());

        LogHelper.info("上报房间人数信息 " + rData);

        RequestBuilder request = ApiRequest.newBuilder();
        request.setUrl("ry_upDidRoomCountInfo");
        request.setParams(rData);

        request.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int code, String msg) {
                roomNumReporting = false;
                LogHelper.info("上报房间人数错误 code=" + code + msg);
            }
        });
        request.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String result) {
                roomNumReporting = false;
                LogHelper.info("上报房间人数失败 " + result);
            }
        });
        request.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                roomNumReporting = false;
                LogHelper.info("上报房间人数成功 " + result);
            }
        });
        request.build().execute();

        // Set as soon as the request is sent, whatever its outcome.
        roomNumReported = true;
    }

    /**
     * 接通计时
     */
    private void setTimerCheckAnswer() {
        if (destroyed) {
            return;
        }

        noAnswerTip = getString(R.string.video_chat_txt_no_answer);

        registerSubscription(Observable.just(1).delay(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        checkCommunicating();
                    }
                }));
    }

    /**
     * 连接超时计时
     */
    private void setTimerCheckConnectingSuccess() {

        registerSubscription(Observable.just(1).delay(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (!connected) {
                            showToastAndExitDelay(getString(R.string.video_chat_connecting_fail));
                        }
                    }
                }));
    }

    /**
     * Toast
     */
    private void showToastAndExitDelay(String msg) {
        if (!destroyed) {
            mView.showMsg(msg);
            disconnect();
        }
    }

    /**
     * 用户离开
     */
    private void userExitRoom(String who) {

        LogHelper.info("用户离开房间 onUserLeft()---> userid=" + who);

        getRenderViewManager().removeVideoView(who);

        if (!getUserID().equals(who))
            memberCount--;
        if (memberCount <= 0) {
            showToastAndExitDelay(getString(R.string.act_video_chat_complete_tips));
        }
    }

    /**
     * 用户加入
     */
    private void userJoinRoom(String who) {
        if (!getUserID().equals(who))
            memberCount++;
        if (memberCount >= 1) {
            if (dialing)
                MediaUtils.getInstance().stopAll();
            mView.startCountTime();
        }
    }

    /**
     * connected is set first so that dealWithAction and the connect timer see the room as entered.
     * Then come the caller's ring tone, the local view, the answer timer, the empty-room check and
     * the speakerphone.
     */
    private void onEnterRoomSuccess() {

        connected = true;
        if (dialing) {
            MediaUtils.getInstance().playCallSound();
        }

        LogHelper.printLog("进房成功：");
        createLocalView();
        setTimerCheckAnswer();
        dealWithAction();
        onHandsFree(true);

        getUserInfo(deviceId);
    }

    private void getUserInfo(String deviceId) {
    }

    /**
     * Handlers are registered before InitSDK so that no callback is missed. The sensor and camera
     * helpers get the application context.
     */
    private void initSdk() {
        anyChatSdk = AnyChatCoreSDK.getInstance(getContext());

        anyChatSdk.SetBaseEvent(this);
        anyChatSdk.SetStateChgEvent(this);

        anyChatSdk.InitSDK(Build.VERSION.SDK_INT, 0);

        anyChatSdk.mSensorHelper.InitSensor(AQSHApplication.getInstance());

        AnyChatCoreSDK.mCameraHelper.SetContext(AQSHApplication.getInstance());

    }

    /**
     * 更新是否在说话
     */
    @Override
    public void OnAnyChatActiveStateChgMessage(int userId, int state) {
        LogHelper.info(":" + userId);

    }

    /**
     * 摄像头状态发生改变
     */
    @Override
    public void OnAnyChatCameraStateChgMessage(int userId, int state) {
        LogHelper.info("OnAnyChatCameraStateChgMessage:" + userId);
    }

    /**
     * 聊天模式改变
     */
    @Override
    public void OnAnyChatChatModeChgMessage(int userId, boolean publicChat) {
        LogHelper.info("OnAnyChatChatModeChgMessage:" + userId);
    }

    /**
     * 通知用户连接状态
     */
    @Override
    public void OnAnyChatConnectMessage(boolean success) {
        LogHelper.info("OnAnyChatConnectMessage:" + success);
    }

    /**
     * 自己进房成功
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int roomId, int errorCode) {
        LogHelper.info("OnAnyChatEnterRoomMessage" + roomId + "---dwErrorCode:" + errorCode);
        // 进房后设置SDK参数
        AnyChatCoreSDK.SetSDKOptionInt(249, 1);
        AnyChatCoreSDK.SetSDKOptionInt(98, 0);
        AnyChatCoreSDK.SetSDKOptionInt(107, 0);
        AnyChatCoreSDK.SetSDKOptionInt(35, 1);
    }

    /**
     * 网络断开
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int errorCode) { // 连接关闭通知
        LogHelper.info("OnAnyChatLinkCloseMessage:" + errorCode);

        if (remoteCameraOpen) {
            anyChatSdk.UserCameraControl(remoteUserId, 0);
            anyChatSdk.UserSpeakControl(remoteUserId, 0);
            remoteCameraOpen = false;
        }

        if (localCameraOpen) {
            anyChatSdk.UserCameraControl(localUserId, 0);
            anyChatSdk.UserSpeakControl(localUserId, 0);
            localCameraOpen = false;
        }

        userExitRoom(String.valueOf(remoteUserId));
    }

    /**
     * 登陆结果
     */
    @Override
    public void OnAnyChatLoginMessage(int userId, int errorCode) { // 登录消息
        // errorCode == 0 means login succeeded, and userId is then taken as the local user id. Any other code
        // ends the call through the default error branch.
        LogHelper.info("OnAnyChatLoginMessage:" + userId + "---errorcode:" + errorCode);

        if (errorCode == 0) {

            // The dialing side first checks the target device's serial number: it sends a JSON
            // object with the serialnum key to QueryInfoFromServer and reads the reply as an
            // IntHolder. A value of 0 allows entry, and anything else ends the call with error 3.
            if (dialing) {
                String toIMEI = VideoConfig.getInstance().getImei(mView.getApp().getCurrentDevice().did);

                JSONStringer json = new JSONStringer();
                try {
                    json.object();
                    json.key("serialnum").value(toIMEI);
                    json.endObject();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String resultInfo = anyChatSdk.QueryInfoFromServer(11, json.toString(), 0);
                IntHolder verifyResult = JsonUtils.parseObject(resultInfo, IntHolder.class);

                if (verifyResult.value == 0) {
                    // The local id must be stored before entering, because openLocalCamera uses it
                    // once the room is joined.
                    localUserId = userId;
                    anyChatSdk.EnterRoomEx(
                            roomId,
                            "");

                } else {
                    handleErrorCode(3);
                }
            } else {
                localUserId = userId;
                anyChatSdk.EnterRoomEx(
                        roomId,
                        "");
            }
        } else {
            handleErrorCode(0);
        }

    }

    @Override
    public void OnAnyChatMicStateChgMessage(int userId, boolean open) {
        LogHelper.info("OnAnyChatMicStateChgMessage:" + userId);

    }

    /**
     * 进房后获取房间内在线用户
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int userCount, int roomId) {
        LogHelper.info("OnAnyChatOnlineUserMessage:" + userCount + "---errorcode:" + roomId);

        LogHelper.info("自己进房成功");

        int[] users = anyChatSdk.GetOnlineUser();
        boolean remote = false;
        if (users != null && users.length > 0) {
            // 当前房间中已有人
            hasRemoteUser = true;
            remoteUserId = users[0];
            LogHelper.info("房间中有人：" + remoteUserId);
            remote = true;
        }

        // 进房成功
        onEnterRoomSuccess();

        if (remote) {
            countRoomNum();
            showRemoteVideo(
                    String.valueOf(remoteUserId),
                    anyChatSdk.GetUserName(remoteUserId),
                    true, true);
        }
    }

    /**
     * P2P连接状态
     */
    @Override
    public void OnAnyChatP2PConnectStateMessage(int userId, int state) { // 网络连接状态
        LogHelper.info("OnAnyChatP2PConnectStateMessage:" + userId);
    }

    /**
     * 监听进入房间和离开房间的回调！！
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int userId, boolean enter) {
        LogHelper.info("OnAnyChatOnlineUserMessage:" + userId + "---bEnter:" + enter);

        if (enter) {
            LogHelper.info("有人进入房间:" + userId);

            if (remoteUserId == 0) { // 首次加入房间
                hasRemoteUser = true;
                remoteUserId = userId;
                showRemoteVideo(
                        String.valueOf(userId), anyChatSdk.GetUserName(userId), true, true);
            }

        } else {
            LogHelper.info("有人离开房间:" + userId);

            // 对方挂断了
            if (userId == remoteUserId) {
                userExitRoom(String.valueOf(remoteUserId));
            }
        }
    }

    /**
     * 视频分辨率改变
     */
    @Override
    public void OnAnyChatVideoSizeChgMessage(final int userId, final int width, final int height) { // 视频大小改变通知
        LogHelper.info("OnAnyChatVideoSizeChgMessage:" + userId + ":myuserid:" + localUserId + "otherAnychatUserid:" + remoteUserId);

        if (userId == remoteUserId) {

            LogHelper.info("anychat 对方视频变化" + remoteUserId);

            if (!remoteVideoShown) {
                // 用户进入视频聊天
                mView.enableToOperate();
                remoteVideoShown = true;

                userJoinRoom(String.valueOf(remoteUserId));

                showRemoteVideo(
                        String.valueOf(userId), anyChatSdk.GetUserName(userId), true, false);
            } else
                LogHelper.info("已经显示通话");

        }

    }

    /**
     * Turns off only the remote user's audio; video stays as it is.
     */
    public void muteRemoteSpeaker() {
        anyChatSdk.UserSpeakControl(remoteUserId, 0);
    }

    public void unmuteRemoteSpeaker() {
        anyChatSdk.UserSpeakControl(remoteUserId, 1);
    }

    /**
     * Sends a fixed text message; it does nothing before joinRoom creates the SDK.
     */
    @Override
    public void debugClick() {
        if (anyChatSdk != null) {
            anyChatSdk.SendTextMessage(-1, -1, "hello");
        }
    }

    /**
     * 查找宝贝资料
     */
    public void findBabyInfo() {

        LogHelper.info(" 获取宝贝资料，为了或宝贝的头像信息");

        if (AQSHApplication.getInstance().findDeviceByDid(hostDeviceId) == null) {
            LogHelper.info("当前设备信息为空！");
            return;
        }

        registerSubscription("loadBabyInfo", Observable.just(mView.getApp().getCurrentUser())
                .map(new Func1<User, BabyInfo>() {
                    @Override
                    public BabyInfo call(User user) {
                        return new BabyInfoDao().queryByDid(mView.getApp().getCurrentDevice().did);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BabyInfo>() {
                    @Override
                    public void onNext(BabyInfo babyInfo) {
                        super.onNext(babyInfo);
                        LogHelper.printLog("-----------读取缓存宝贝资料成功，重新加载头像----------");
                        getRenderViewManager().setBabyInfo(babyInfo, mView.getApp().getCurrentDevice());
                    }
                }));
    }

    /**
     * 查找家庭成员
     */
    public void findFamilyNumber() {

        registerSubscription("findDeviceFamilyInfo", ApiClient.queryFamilyMembers(mView.getApp().getCurrentUser().getUserId(), hostDeviceId, "KHDIW")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<FamilyMemberResponse>() {
                    @Override
                    public void accept(FamilyMemberResponse familyMemberResponse) {
                        getRenderViewManager().setFamilyMembers(familyMemberResponse.data);
                    }
                }, new DefaultErrorSubscriber() {
                    @Override
                    public void call(Throwable throwable) {
                        LogHelper.info(throwable.toString());
                    }
                }));
    }

    @Override
    public void getSignStr() {
        registerSubscription("getSignStr", ApiClient.querySignData(mView.getApp().getCurrentUser().getUserId(), mView.getApp().getCurrentUser().uniqueid, 330)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SignDataResponse>() {
                    @Override
                    public void onNext(SignDataResponse signDataResponse) {
                        if (signDataResponse.status == 1) {
                            timestamp = Integer.parseInt(signDataResponse.timestamp);
                            signStr = signDataResponse.sigStr;
                            joinRoom();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToastAndExitDelay(getString(R.string.video_chat_connecting_fail));
                    }
                }));
    }

    /**
     * 离开
     */
    @Override
    public void intendToLeave() {
        if (connected) {
            if (!roomNumReporting)
                disconnect();
        } else
            disconnect();
    }

    /**
     * 加入房间 做准备工作视频通话
     */
    @Override
    public void joinRoom() {
        initSdk();
        if (!dialing) {
            getRenderViewManager().hideBabyInfo();
        }
        memberCount = 0;

        LogHelper.info("进房请求发起时间：" + DateUtils2.millisToLocalDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString());

        connectAnyChat();

        setTimerCheckConnectingSuccess();

    }

    /**
     * 摄像头
     */
    @Override
    public void onCameraClose(boolean closed) {
        if (closed) {
            getRenderViewManager().closeCamera(getUserID());
        } else {
            getRenderViewManager().openCamera(getUserID());
        }
    }

    @Override
    public void onCameraSwitch() {
        LogHelper.info("切换摄像头：");
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            AnyChatCoreSDK.mCameraHelper.SwitchCamera();
        } else {
            String[] videolist = anyChatSdk.EnumVideoCapture();
            String strVideoCapture = anyChatSdk.GetCurVideoCapture();
            for (String aVideolist : videolist) {
                if (strVideoCapture.equals(aVideolist)) {
                    continue;
                }
                anyChatSdk.UserCameraControl(localUserId, 0);// 关闭之前摄像头
                localCameraOpen = false;
                anyChatSdk.SelectVideoCapture(aVideolist);// 切换摄像头
                anyChatSdk.UserCameraControl(localUserId, 1);

                break;
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initConfig();

        findBabyInfo();

        findFamilyNumber();
    }

    @Override
    public void onDestroy() {
        if (anyChatSdk != null && !disconnected) {
            anyChatSdk.LeaveRoom(-1);
            anyChatSdk.Logout();
            try {
                anyChatSdk.removeEvent(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            anyChatSdk.mSensorHelper.DestroySensor();
            anyChatSdk.Release();
        }
        super.onDestroy();

        destroyed = true;
    }

    /**
     * 免提和听筒功能
     */
    @Override
    public boolean onHandsFree(boolean on) {
        try {
            LogHelper.info("免提动作："
                    + (on ? "开启" : "关闭"));
            try {
                AudioManager audioManager = (AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null)
                    return on;

                if (on) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(true);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return on;
    }

    public void emptyAction() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (anyChatSdk != null) {
            // 如果要切换后台运行，执行以下代码
            anyChatSdk.UserCameraControl(remoteUserId, 0);
            anyChatSdk.UserSpeakControl(remoteUserId, 0);
            anyChatSdk.UserCameraControl(localUserId, 0);
            anyChatSdk.UserSpeakControl(localUserId, 0);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Nothing happens until joinRoom has created anyChatSdk. The remote view is rebound only
        // once showRemoteVideo has created it.
        if (anyChatSdk == null) {
            return;
        }
        // The binding mirrors enableRemoteVideo, but skips the remote-user check.
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5 && remoteSurfaceView != null) {
            int mVideoViewIndex = anyChatSdk.mVideoHelper
                    .bindVideo(remoteSurfaceView.getHolder());
            anyChatSdk.mVideoHelper.SetVideoUser(mVideoViewIndex,
                    remoteUserId);
            anyChatSdk.mVideoHelper.setMaxCutScale(remoteUserId, 0.6f);
        }

        // 重新打开摄像头和声音
        restoreCameraAndSpeak();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 麦克风静音切换
     */
    @Override
    public boolean onToggleMic(boolean toMuteState) {
        LogHelper.info("静音状态：" + toMuteState);
        if (anyChatSdk.GetSpeakState(-1) == 1) { //如果当前传递音频  -1表示本地用户
            anyChatSdk.UserSpeakControl(localUserId, 0);
        } else {
            anyChatSdk.UserSpeakControl(localUserId, 1);
        }
        return toMuteState;
    }

    @Override
    public void overTime() {
        showToastAndExitDelay(getString(R.string.act_video_chat_complete_tips));
    }

    /**
     * Fetches the view manager from the view on first use and caches it.
     */
    private IVideoViewManager getRenderViewManager() {
        if (renderViewManager == null) {
            renderViewManager = mView.getRenderViewManager();
        }
        return renderViewManager;
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }
}
