/*
 * Runs one video call through the AnyChat SDK. onCreate reads the room, user and device extras
 * from the launching intent and subscribes to bus events. getSignStr then fetches a signature, and
 * joinRoom uses it to initialize the SDK, connect and log in. From there SDK callbacks move the
 * call forward: login leads to room entry, the online-user callback runs onRoomEntered, and the
 * user-at-room and video-size callbacks open, show and count the remote user. Flags such as
 * roomEntered, connected, disconnecting and destroyed are shared by these callbacks and by the Rx
 * timers, and leaving normally goes through disconnect into finish.
 */
package com.lanlerio.anychatcall.presenter;

import app.im.video.event.CallRejectEvent;
import app.api.client.ApiClient;
import app.net.api.subscriber.ErrorHandler;
import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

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

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatStateChgEvent;
import com.lanlerio.anychatcall.IntHolder;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.event.AnyChatEvent;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.aqsh.utils.NetworkUtils;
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
import com.lanlerio.util.DateUtils;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONStringer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as presenter for IVideoChatView and also as the receiver of the AnyChat base and
 * state-change callbacks, which initSdk registers on the SDK instance before it is initialized.
 */
public class VideoChatPresenter extends BaseAction<IVideoChatView> implements IVideoChatAction, AnyChatBaseEvent, AnyChatStateChgEvent {

    /**
     * Filled lazily by getRenderViewManager, so read it through that method rather than directly.
     */
    private IVideoViewManager renderViewManager;
    /**
     * Counts remote members only. joinRoom resets it to 0, userJoinRoom raises it on the remote
     * user's first video size change, and userExitRoom lowers it. A value of zero or less ends the
     * call.
     */
    private int roomMemberCount;
    /**
     * Set once any remote user is seen in the room. dealWithAction and checkCommunicating use it
     * to decide whether the call was answered.
     */
    private boolean connected;
    /**
     * Loaded when the answer timer starts and shown by checkCommunicating if nobody joined.
     */
    private String noAnswerTip;
    //是否已进房间
    private boolean roomEntered;
    /**
     * True only when the launching intent carries the dial action. The dialing side plays the call
     * sound, checks the serial number before entering, and stops sounds when the peer is counted.
     */
    private boolean isDial = false;
    /**
     * Makes disconnect run its teardown and finish only once; initConfig resets it to false.
     */
    private boolean disconnecting;
    /**
     * True while a room-count report is in flight. During that window intendToLeave ignores leave
     * requests made inside the room.
     */
    private boolean roomNumReporting;
    /**
     * Set as soon as a report has been posted, so disconnect still reports the final count after
     * handleConnectError has cleared roomEntered.
     */
    private boolean roomNumReported;
    /**
     * Set at the end of onDestroy. showToastAndExitDelay and setTimerCheckAnswer do nothing after
     * that.
     */
    private boolean destroyed;
    /**
     * Taken from intent extras in initConfig; roomId, userName and deviceId must all be non-empty
     * or the screen finishes at once.
     */
    private String roomId;
    private String userName;
    private String deviceId;
    /**
     * Device number used for the token cache, the baby-info lookup and the family-member request.
     */
    private String deviceNo;

    //anychat
    public AnyChatCoreSDK anyChatSdk;

    /**
     * SDK id of the peer; 0 means none yet. With 0, openRemoteStream returns early and
     * OnAnyChatUserAtRoomMessage adopts the first user who enters.
     */
    private int remoteUserId;
    /**
     * Stored from the login callback before the room is entered.
     */
    private int localUserId;


    /**
     * Both surfaces are created once on first use and then reused for the rest of the call.
     */
    private SurfaceView remoteSurfaceView;
    private SurfaceView localSurfaceView;
    /**
     * Record whether camera and speech were switched on, so OnAnyChatLinkCloseMessage closes only
     * the streams flagged as open.
     */
    private boolean localStreamOpen = false;
    private boolean remoteStreamOpen = false;
    /**
     * Makes sure only the first size change of the remote video counts the member and adds the
     * view.
     */
    private boolean remoteVideoShown;
    /**
     * Cleared and set to null in finish's delayed step.
     */
    private Handler handler = new Handler();

    /**
     * Filled by getSignStr and passed to LoginEx, so joinRoom must not run before they are set.
     */
    private int signTimestamp;
    private String signStr;

    public VideoChatPresenter(IVideoChatView view) {
        super(view);
        new ArrayList<>();

    }

    /**
     * Works only when push is enabled, removing notification 1001. finish repeats the same cancel
     * when the call ends.
     */
    private void cancelNotification() {
        if (NetworkUtils.isPushEnabled(mView.getContext())) {
            LogHelper.info("取消视频通知");
            NotificationManager notificationManager = (NotificationManager) mView.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1001);
            }
        }
    }

    /**
     * Applies the license option only when the string is non-empty, connects, then logs in with
     * the current user's login name and numeric id. The id is narrowed to int, so a value beyond
     * int range wraps. The login result comes back asynchronously in OnAnyChatLoginMessage.
     */
    private void connectAnyChat() {
        if (!TextUtils.isEmpty("YOUR_ANYCHAT_LICENSE")) {
            AnyChatCoreSDK.SetSDKOptionString(300, "YOUR_ANYCHAT_LICENSE");
        }

        int serverPort = Integer.parseInt("8906");
        anyChatSdk.Connect("iotcloud.anychat.cn", serverPort);
        int userid = (int) mView.getApp().getCurrentUser().getUserId();
        anyChatSdk.LoginEx(mView.getApp().getCurrentUser().loginname, userid, "", "YOUR_ANYCHAT_APP_ID", signTimestamp, signStr, "");
    }

    @Override
    public void OnAnyChatActiveStateChgMessage(int userId, int state) {
        LogHelper.info(":" + userId);
    }

    @Override
    public void OnAnyChatCameraStateChgMessage(int userId, int state) {
        LogHelper.info("OnAnyChatCameraStateChgMessage:" + userId);
    }

    @Override
    public void OnAnyChatChatModeChgMessage(int userId, boolean publicChat) {
        LogHelper.info("OnAnyChatChatModeChgMessage:" + userId);
    }

    @Override
    public void OnAnyChatConnectMessage(boolean success) {
        LogHelper.info("OnAnyChatConnectMessage:" + success);
    }

    /**
     * Applies four SDK integer options once the room is entered, whatever errorCode says. Room
     * entry is treated as complete in OnAnyChatOnlineUserMessage, not here.
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int roomId, int errorCode) {
        LogHelper.info("OnAnyChatEnterRoomMessage" + roomId + "---dwErrorCode:" + errorCode);
        AnyChatCoreSDK.SetSDKOptionInt(249, 1);

        AnyChatCoreSDK.SetSDKOptionInt(98, 0);

        AnyChatCoreSDK.SetSDKOptionInt(107, 0);

        AnyChatCoreSDK.SetSDKOptionInt(35, 1);

    }



    /**
     * Each branch clears roomEntered before exiting, so disconnect reports a count only if one was
     * already reported. Case 1 also clears the cached token for deviceNo. The serial check uses
     * case 3, and a failed login passes 0, which falls to default.
     */
    private void handleConnectError(int errCode) {
        switch (errCode) {
            case 1:
                VideoConfig.getInstance().clearToken(this.deviceNo);
                roomEntered = false;
                showToastAndExitDelay(getString(R.string.video_chat_txt_connect_exception));
                LogHelper.info("网络已断开！状态码：" + errCode);
                break;
            case 2:
                roomEntered = false;
                showToastAndExitDelay("网络已断开！");
                LogHelper.info("网络已断开！状态码：" + errCode);
                break;
            case 3:
                roomEntered = false;
                showToastAndExitDelay(getString(R.string.imei_ver_tip));
                break;
            default:
                roomEntered = false;
                LogHelper.info("网络已断开！状态码：" + errCode);
                showToastAndExitDelay(getString(R.string.video_chat_txt_connect_exception));
                break;
        }
    }


    /**
     * roomEntered is set first because dealWithAction and any later countRoomNum read it. The
     * local view and camera start before the 60-second answer timer. dealWithAction may end a
     * callee's call at once, and the speakerphone is switched on last.
     */
    private void onRoomEntered() {
        roomEntered = true;
        if (isDial) {
            MediaUtils.getInstance().playCallSound();
        }

        mView.enableToOperate();
        LogHelper.printLog("进房成功：");

        createLocalView();
        setTimerCheckAnswer();
        dealWithAction();
        onHandsFree(true);
        getUserInfo(deviceId);
    }

    private void getUserInfo(String otherUserId) {
    }

    /**
     * A zero errorCode means success. The dialing side asks the server about the device serial and
     * enters only when the answer holds 0, otherwise it calls handleConnectError(3). The callee
     * enters directly. localUserId is stored before EnterRoomEx on both paths.
     */
    @Override
    public void OnAnyChatLoginMessage(int userId, int errorCode) {
        LogHelper.info("OnAnyChatLoginMessage:" + userId + "---errorcode:" + errorCode);
        if (errorCode == 0) {
            if (isDial) {
                // 呼叫方先向服务器查询设备序列号，通过后才进房
                String imei = VideoConfig.getInstance().getImei(mView.getApp().getCurrentDevice().did);

                // Builds the query body as a JSON object with the single key serialnum set to the
                // device's imei.
                JSONStringer jsonStringer = new JSONStringer();
                try {
                    jsonStringer.object();
                    jsonStringer.key("serialnum");
                    jsonStringer.value(imei);
                    jsonStringer.endObject();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The query answer is read synchronously as a JSON string and parsed into
                // IntHolder.
                String queryResult = anyChatSdk.QueryInfoFromServer(11, jsonStringer.toString(), 0);
                IntHolder intHolder = JsonUtils.fromJson(queryResult, IntHolder.class);
                if (intHolder.value == 0) {
                    localUserId = userId;
                    anyChatSdk.EnterRoomEx(roomId, "");
                } else {
                    handleConnectError(3);
                }
            } else {
                localUserId = userId;
                anyChatSdk.EnterRoomEx(roomId, "");
            }

        } else {
            // Passing 0 lands in handleConnectError's default branch, which shows the
            // connect-exception tip.
            handleConnectError(0);
        }
    }

    private void notifyServerToStartVideoChat() {
    }

    @Override
    public void OnAnyChatMicStateChgMessage(int userId, boolean open) {
        LogHelper.info("OnAnyChatMicStateChgMessage:" + userId);
    }

    /**
     * Treats this callback as the local user's own room entry. Only the first id in the online
     * list becomes the remote user, and connected is set before onRoomEntered so that
     * dealWithAction sees it. For example, a callee who finds an empty list gets connected false
     * and exits with the completion tip.
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int userCount, int roomId) {
        LogHelper.info("OnAnyChatOnlineUserMessage:" + userCount + "---errorcode:" + roomId);
        LogHelper.info("自己进房成功");
        int userIDArray[] = anyChatSdk.GetOnlineUser();
        boolean newUserIn = false;
        if (userIDArray != null && userIDArray.length > 0) {
            connected = true;
            remoteUserId = userIDArray[0];
            LogHelper.info("房间中有人：" + remoteUserId);
            newUserIn = true;
        }
        onRoomEntered();
        // Counting and reporting happen only when a peer was already present. The peer itself is
        // counted later, on its first video size change.
        if (newUserIn) {
            countRoomNum();
        }

        if (newUserIn) {
            // newEntry true only opens the remote stream here; the view is added later by
            // OnAnyChatVideoSizeChgMessage.
            showRemoteVideo(String.valueOf(remoteUserId), anyChatSdk.GetUserName(remoteUserId), true, true);
        }
    }

    /**
     * Reports only once roomEntered is set, so the first online-user callback calls it after
     * onRoomEntered. The reported number is one more than roomMemberCount: 0 remote members
     * reports 1.
     */
    private void countRoomNum() {
        if (roomEntered && (isDial || connected)) {
            notifyServerRoomNum(roomMemberCount + 1);
        }
    }


    @Override
    public void OnAnyChatLinkCloseMessage(int errorCode) {
        LogHelper.info("OnAnyChatLinkCloseMessage:" + errorCode);
        if (remoteStreamOpen) {
            anyChatSdk.UserCameraControl(remoteUserId, 0);
            anyChatSdk.UserSpeakControl(remoteUserId, 0);
            remoteStreamOpen = false;
        }

        if (localStreamOpen) {
            anyChatSdk.UserCameraControl(localUserId, 0);
            anyChatSdk.UserSpeakControl(localUserId, 0);
            localStreamOpen = false;
        }
        userExitRoom(String.valueOf(remoteUserId));
    }
    @Override
    public void OnAnyChatUserAtRoomMessage(int userId, boolean enter) {

        LogHelper.info("OnAnyChatOnlineUserMessage:" + userId + "---bEnter:" + enter);
        if (enter) {
            LogHelper.info("有人进入房间:" + userId);
            if (remoteUserId == 0) {
                connected = true;
                remoteUserId = userId;
                showRemoteVideo(String.valueOf(userId), anyChatSdk.GetUserName(userId), true, true);
            }
        } else {
            LogHelper.info("有人离开房间:" + userId);
            if (userId == remoteUserId) {
                userExitRoom(String.valueOf(remoteUserId));
            }
        }
    }

    @Override
    public void OnAnyChatVideoSizeChgMessage(int userId, int width, int height) {
        LogHelper.info("OnAnyChatVideoSizeChgMessage:" + userId+":myuserid:"+localUserId+"otherAnychatUserid:"+remoteUserId);
        if (userId == remoteUserId) {
            LogHelper.info("anychat 对方视频变化"+remoteUserId);
            if (!remoteVideoShown) {
                remoteVideoShown = true;
                userJoinRoom(String.valueOf(remoteUserId));
                showRemoteVideo(String.valueOf(userId), anyChatSdk.GetUserName(userId), true, false);
            } else {
                LogHelper.info("已经显示通话");
            }
        }
    }

    /**
     * Showing a remote user takes two calls: newEntry true creates the surface if needed and opens
     * the stream, while newEntry false adds the view to the manager and hides the baby info.
     * onSizeChanged is passed through to the manager.
     */
    private void showRemoteVideo(String userID, String name,boolean onSizeChanged, boolean newEntry) {
        LogHelper.info("getNewVideoView()");
        if (remoteSurfaceView == null) {
            remoteSurfaceView = new SurfaceView(getContext());
            RelativeLayout.LayoutParams lpRemoteFLayout_2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            remoteSurfaceView.setLayoutParams(lpRemoteFLayout_2);
        }
        if (newEntry) {
            openRemoteStream();
        }
        if (!newEntry) {
            getRenderViewManager().addAndReplaceVideoView(false, userID, name, remoteSurfaceView, onSizeChanged);
            getRenderViewManager().hideBabyInfo();
        }
    }

    /**
     * 调试按钮响应函数
     */
    @Override
    public void debugClick() {
        if (anyChatSdk != null) {
            String info = "hello";
            this.anyChatSdk.SendTextMessage(-1, 
					-1, info);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initConfig();
        findBabyInfo();
        findFamilyNumber();
    }

    /**
     * When all three required extras are present, it subscribes to call-reject events, which end
     * the call, and to bus AnyChatEvents. Of those, only type 101 is handled, reopening the remote
     * stream on the main thread. It then marks the room as in a call and clears the notification.
     * Otherwise it logs the extras and finishes.
     */
    private void initConfig() {
        VideoUtils.init(getContext());
        disconnecting = false;
        Intent intent = mView.getIntent();
        roomId = intent.getStringExtra("lanlerio.io.RoomId");
        userName = intent.getStringExtra("lanlerio.io.UserName");
        deviceId = intent.getStringExtra("lanlerio.io.DeviceId");
        deviceNo = intent.getStringExtra("lanlerio.io.deivce.id");
        mView.initViews(intent);
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(deviceId)) {
            if ("lanlerio.act.action.Dial".equals(intent.getAction())) {
                isDial = true;
            }
            registerSubscription(RxBus.getInstance().toObservable(CallRejectEvent.class)
                    .subscribe(new Action1<CallRejectEvent>() {
                        @Override
                        public void call(CallRejectEvent event) {
                            showToastAndExitDelay(getString(R.string.act_video_chat_txt_reject));
                        }
                    }));
            // 只处理类型为101的事件：刷新远程视图
            registerSubscription("AnyChatEvent", RxBus.getInstance().toObservable(AnyChatEvent.class)
                    .filter(new Func1<AnyChatEvent, Boolean>() {
                        @Override
                        public Boolean call(AnyChatEvent event) {
                            return event.type == 101;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<AnyChatEvent>() {
                        @Override
                        public void onNext(AnyChatEvent event) {
                            LogHelper.info("更新anychat远程视图");
                            openRemoteStream();
                        }
                    }));
            // Marks this room as in a call; finish clears it with an empty room id.
            VideoConfig.getInstance().setOnTalking(true, roomId);
            cancelNotification();
            return;
        }
        LogHelper.error("VideoChatActivity参数异常 roomID=" + roomId + "  userName=" + userName + "  userID= " + deviceId);
        finish();
    }

    /**
     * 切换摄像头的操作，包含多个摄像头设备的处理
     */
    @Override
    public void onCameraSwitch() {
        LogHelper.info("切换摄像头：");
        if (anyChatSdk == null) return;
        int version = anyChatSdk.GetSDKOptionInt(95);
        if (version == 3) {
            AnyChatCoreSDK.mCameraHelper.SwitchCamera();
            return;
        } else {
            // 获取视频采集设备
            String[] videoNames = anyChatSdk.EnumVideoCapture();
            String name = anyChatSdk.GetCurVideoCapture();
            // 遍历所有设备，非当前设备则选中进行采集
            for (String videoName : videoNames) {
                if (name.equals(videoName)) {
                    continue;
                }
                anyChatSdk.UserCameraControl(localUserId, 0);
                localStreamOpen = false;

                //选择设备进行采集
                anyChatSdk.SelectVideoCapture(videoName);
                anyChatSdk.UserCameraControl(localUserId, 1);
                break;
            }
        }
    }

    @Override
	public void onResume() {
		super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (anyChatSdk == null) {
            return;
        }
        int version = anyChatSdk.GetSDKOptionInt(83);
        if (version == 5 && remoteSurfaceView != null) {
            int index = anyChatSdk.mVideoHelper.bindVideo(remoteSurfaceView.getHolder());
            //视频显示与用户id绑定
            anyChatSdk.mVideoHelper.SetVideoUser(index, remoteUserId);
            anyChatSdk.mVideoHelper.setMaxCutScale(remoteUserId, 0.6f);
        }
        resetDeviceControls();
    }

    /**
     * Reopens camera and speech for both users and sets both flags; callers must have checked
     * anyChatSdk for null.
     */
    private void resetDeviceControls() {
        anyChatSdk.UserCameraControl(remoteUserId, 1);
        anyChatSdk.UserSpeakControl(remoteUserId, 1);
        anyChatSdk.UserCameraControl(localUserId, 1);
        anyChatSdk.UserSpeakControl(localUserId, 1);
        remoteStreamOpen = true;
        localStreamOpen = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面最小化或者退后台时，关闭双方的视频和语音
        if (anyChatSdk != null) {

            anyChatSdk.UserCameraControl(remoteUserId, 0);
            anyChatSdk.UserSpeakControl(remoteUserId, 0);
            anyChatSdk.UserCameraControl(localUserId, 0);
            anyChatSdk.UserSpeakControl(localUserId, 0);
        }
    }

    /**
     * Returns early while no remote user is known. When option 83 is 5, remoteSurfaceView must
     * already exist; showRemoteVideo creates it before calling here.
     */
    private void openRemoteStream() {
        if (remoteUserId == 0) {
            return;
        }
        AnyChatCoreSDK.getInstance(null);
        AnyChatCoreSDK.SetSDKOptionString(135, "remote\u00a0stream\u00a0open!");
        int version = anyChatSdk.GetSDKOptionInt(83);
        if (version == 5) {
            int index = anyChatSdk.mVideoHelper.bindVideo(remoteSurfaceView.getHolder());
            //视频显示与用户id绑定
            anyChatSdk.mVideoHelper.SetVideoUser(index, remoteUserId);
            anyChatSdk.mVideoHelper.setMaxCutScale(remoteUserId, 0.6f);
        }

        anyChatSdk.UserCameraControl(remoteUserId, 1);
        anyChatSdk.UserSpeakControl(remoteUserId, 1);
        remoteStreamOpen = true;
        AnyChatCoreSDK.getInstance(null);
        AnyChatCoreSDK.SetSDKOptionString(135, "remote\u00a0stream\u00a0open!");
    }

    /**
     * When option 95 equals 3, the camera helper is added as a callback on the local surface
     * holder. The capture device is selected, then the local camera and speech are opened.
     * localSurfaceView must exist first; createLocalView creates it.
     */
    private void startLocalCamera() {
        int version = anyChatSdk.GetSDKOptionInt(95);
        if (version == 3) {
            localSurfaceView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        }
        AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
        anyChatSdk.UserCameraControl(localUserId, 1);
        anyChatSdk.UserSpeakControl(localUserId, 1);
        localStreamOpen = true;
    }


    @Override
    public void joinRoom() {
        initSdk();
        if (!isDial){
            getRenderViewManager().hideBabyInfo();
        }
        roomMemberCount = 0;
        LogHelper.info("进房请求发起时间："+DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString());
        connectAnyChat();
        setTimerCheckConnectingSuccess();

    }

    /**
     * The camera starts before the surface is handed to the manager under deviceId with the
     * current user's login name.
     */
    private void createLocalView() {
        if (localSurfaceView == null) {
            localSurfaceView = new SurfaceView(getContext());
            RelativeLayout.LayoutParams lpLocalFLayout_1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            localSurfaceView.setLayoutParams(lpLocalFLayout_1);
        }

        startLocalCamera();

		String name = mView.getApp().getCurrentUser().loginname;
        getRenderViewManager().setVideoView(true, getUserID(), name, localSurfaceView);
    }

    /**
     * Acts only when the room is entered but no peer was seen. The dialer then calls
     * notifyServerToStartVideoChat, while the callee treats the empty room as a finished call and
     * exits.
     */
    private void dealWithAction() {
        if (roomEntered && !connected) {
            if (isDial) {
                notifyServerToStartVideoChat();
            } else {
                LogHelper.info("通话结束");
                showToastAndExitDelay(getString(R.string.act_video_chat_complete_tips));
            }
        }
    }

    /**
     * deviceId is used as the local user's key in the view manager. userJoinRoom and userExitRoom
     * compare against it so that this id is never counted.
     */
    private String getUserID() {
        return deviceId;
    }

    @Override
    public void onDestroy() {
        if (anyChatSdk != null) {
            anyChatSdk.LeaveRoom(-1);
            //释放sdk相关资源
            anyChatSdk.Logout();
            try{
			anyChatSdk.removeEvent(this);
			}catch(Exception e){
				e.printStackTrace();
			}
            anyChatSdk.mSensorHelper.DestroySensor();
            anyChatSdk.Release();
        }
        
        super.onDestroy();
        destroyed = true;
    }


    @Override
    public void onCameraClose(boolean isClosed) {
        if (isClosed) {
            getRenderViewManager().closeCamera(getUserID());
        } else {
            getRenderViewManager().openCamera(getUserID());
        }
    }

    @Override
    public boolean onToggleMic(boolean muted) {
        LogHelper.info("静音状态：" + muted);
        if (anyChatSdk == null) return muted;
        if (anyChatSdk.GetSpeakState(-1) == 1) {
            anyChatSdk.UserSpeakControl(localUserId, 0);
        } else {
            anyChatSdk.UserSpeakControl(localUserId, 1);
				
        }
        return muted;
    }

    @Override
    public boolean onHandsFree(boolean handsFree) {
        try {
            LogHelper.info("免提动作：" + (handsFree ? "开启" : "关闭"));
            try {
                AudioManager localAudioManager = (AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE);
                if (localAudioManager != null) {
                    if (handsFree) {
                        localAudioManager.setMode(AudioManager.MODE_IN_CALL);
                        localAudioManager.setSpeakerphoneOn(true);
                    } else {
                        localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        localAudioManager.setSpeakerphoneOn(false);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handsFree;
    }

    @Override
    public void overTime() {
        showToastAndExitDelay(getString(R.string.act_video_chat_complete_tips));
    }

    /**
     * Does nothing after destroy. Sixty seconds after room entry it runs checkCommunicating on the
     * main thread.
     */
    private void setTimerCheckAnswer() {
        if (destroyed){
            return;
        }
        noAnswerTip = getString(R.string.video_chat_txt_no_answer);
        registerSubscription(Observable.just(1).delay(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        checkCommunicating();
                    }
                })
        );
    }

    private void setTimerCheckConnectingSuccess(){
        registerSubscription(Observable.just(1).delay(10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    if (!roomEntered){
                        showToastAndExitDelay(getString(R.string.video_chat_connecting_fail));
                    }
                }
            }));
    }

    /**
     * If a peer was seen, the waiting tip is changed to the connected text. Otherwise the
     * no-answer tip is shown and disconnect runs two seconds later, with errors from that step
     * ignored.
     */
    private void checkCommunicating() {
        if (connected){
            registerSubscription(Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    TextView waitingTips = mView.getWaitingTips();
                    if (waitingTips != null) {
                        waitingTips.setText(getString(R.string.act_video_chat_txt_connected));
                    }
                }
            }, new ErrorHandler()));
        } else {
            mView.showMsg(noAnswerTip);
            registerSubscription(Observable.just(1).delay(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    disconnect();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                }
                            }));
        }
    }

    private Context getContext() {
        return mView.getContext();
    }

    /**
     * Fetches the manager from the view on first use and keeps it.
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

    /**
     * After destroy this does nothing, so no message or teardown touches the view. Otherwise it
     * shows the message and disconnects, and finish closes the screen 1.5 seconds later.
     */
    private void showToastAndExitDelay(String msg) {
		if(!destroyed ){
			mView.showMsg(msg);
        	disconnect();		
		}
    }

    /**
     * Only the first call does any work; later calls return before finish. It reports
     * roomMemberCount as the final count, so a peer who was counted and then left gives a report
     * of 0. It releases the SDK and sets anyChatSdk to null, so methods guarded by a null check
     * skip from then on.
     */
    private void disconnect() {

        LogHelper.info("开始断开连接、、、、、、");
        if (!disconnecting) {
            disconnecting = true;

            if (roomEntered || roomNumReported) {
                notifyServerRoomNum(roomMemberCount);
            }
            if (anyChatSdk != null) {
                anyChatSdk.LeaveRoom(-1);
                //释放sdk相关资源
                anyChatSdk.Logout();
                try{
			anyChatSdk.removeEvent(this);
			}catch(Exception e){
				e.printStackTrace();
			}
                anyChatSdk.mSensorHelper.DestroySensor();
                anyChatSdk.Release();
                anyChatSdk = null;
            }
        } else {
            return;
        }
        finish();
    }

    @Override
    public void intendToLeave() {
        if (roomEntered) {
            if (!roomNumReporting) {
                disconnect();
            }
        } else {
            disconnect();
        }
    }

    //结束视频功能
    private void finish() {
        LogHelper.info("准备关闭界面");
        VideoConfig.getInstance().setOnTalking(false, "");

        if (NetworkUtils.isPushEnabled(mView.getContext())) {
            NotificationManager notificationManager = (NotificationManager) mView.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1001);
            }
        }
        LogHelper.info("关闭所有的声音");
        MediaUtils.getInstance().stopAll();
        LogHelper.info("播放结束音");
        MediaUtils.getInstance().playingFinishSound();
        registerSubscription(Observable.just(1)
                .delay(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (!NetworkUtils.isPushEnabled(mView.getContext())) {
                            LogHelper.info("推送开关关闭，通知轮询线程继续轮询");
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
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    @Override
    public void OnAnyChatP2PConnectStateMessage(int userId, int state) {
        LogHelper.info("OnAnyChatP2PConnectStateMessage:" + userId);
    }

    /**
     * 用户离开房间
     *
     * @param userID 离开房间的用户ID
     */
    private void userExitRoom(String userID) {
        LogHelper.info("用户离开房间 onUserLeft()---> userid=" + userID);
        getRenderViewManager().removeVideoView(userID);
        // Any id other than the local deviceId lowers the count.
        if (!getUserID().equals(userID)) {
            roomMemberCount--;
        }
        // For example, if the remote user leaves without ever being counted, the count goes from 0
        // to -1 and the call still ends.
        if (roomMemberCount <= 0) {
            showToastAndExitDelay(getString(R.string.act_video_chat_complete_tips));
        }
    }
    /**
     * 用户进入房间
     *
     * @param userID 进入房间的用户ID
     */
    private void userJoinRoom(String userID) {
        // Any id other than the local deviceId raises the count.
        if (!getUserID().equals(userID)) {
            roomMemberCount++;
        }
        // Once at least one peer is counted, the dialer's call sound stops and the view's call
        // timer starts.
        if (roomMemberCount >= 1) {
            if (isDial) {
                MediaUtils.getInstance().stopAll();
            }
            mView.startCountTime();
        }
    }


    /**
     * Both callback interfaces are registered before InitSDK is called. The sensor and camera
     * helpers get the application context rather than the screen's context.
     */
    private void initSdk() {
        // 初始化SDK
        anyChatSdk = AnyChatCoreSDK.getInstance(getContext());

        anyChatSdk.SetBaseEvent(this);
        anyChatSdk.SetStateChgEvent(this);

        anyChatSdk.InitSDK(Build.VERSION.SDK_INT, 0);

        anyChatSdk.mSensorHelper.InitSensor(AQSHApplication.getInstance());
        AnyChatCoreSDK.mCameraHelper.SetContext(AQSHApplication.getInstance());
    }

    /**
     * Stops when the application has no device for deviceNo. Otherwise it reads baby info for the
     * current device's did from the local DAO on an io thread and hands it to the manager on the
     * main thread.
     */
    public void findBabyInfo() {
        LogHelper.info(" 获取宝贝资料，为了或宝贝的头像信息");

        if (AQSHApplication.getInstance().getDevice(deviceNo) == null) {
            LogHelper.info("当前设备信息为空！");
            return;
        }

        registerSubscription("loadBabyInfo", Observable.just(mView.getApp().getCurrentUser())
            .map(new Func1<User, BabyInfo>() {
                @Override
                public BabyInfo call(User user) {
                    return new BabyInfoDao().getBabyInfo(mView.getApp().getCurrentDevice().did);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<BabyInfo>(){
                @Override
                public void onNext(BabyInfo babyInfo) {
                    super.onNext(babyInfo);
                    LogHelper.printLog("-----------读取缓存宝贝资料成功，重新加载头像----------");
                    getRenderViewManager().setBabyInfo(babyInfo, mView.getApp().getCurrentDevice());
                }
            })
        );
    }

    /**
     * Requests family members for the current user and deviceNo. The response data goes to the
     * manager on the main thread, and errors are ignored.
     */
    public void findFamilyNumber(){
        registerSubscription("findDeviceFamilyInfo",
                ApiClient.getFamilyMembers(mView.getApp().getCurrentUser().getUserId(), deviceNo, "KHDIW")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FamilyMemberResponse>() {
            @Override
            public void call(FamilyMemberResponse familyMemberResponse) {
                getRenderViewManager().setFamilyMembers(familyMemberResponse.data);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
    }

    @Override
    public void getSignStr() {
        registerSubscription("getSignStr",
        ApiClient.getSignData(mView.getApp().getCurrentUser().getUserId(), mView.getApp().getCurrentUser().uniqueid, 330)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SignDataResponse>(){
            @Override
            public void onNext(SignDataResponse model) {
                if (model.status == 1) {
                    signTimestamp = Integer.parseInt(model.timestamp);
                    signStr = model.sigStr;
                    joinRoom();                        }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToastAndExitDelay(getString(R.string.video_chat_connecting_fail));
            }
        }));
    }

    /**
     * roomNumReporting is set before posting and cleared by whichever listener fires: completion
     * error, failure or success. roomNumReported is set right after posting, before any result
     * arrives. The body carries the current device's did and role, roomId, the count, the login
     * name and a time in milliseconds.
     */
    private void notifyServerRoomNum(int num) {
        LogHelper.info("开始上报房间人数、、");
        roomNumReporting = true;
        AQSHApplication app = mView.getApp();
        Device did = app.getCurrentDevice();
        Map<String, Object> param = new HashMap<>();
        param.put("did", mView.getApp().getCurrentDevice().did);
        param.put("type", "0");
        // 房间号
        param.put("room_num", roomId);
        // 房间人数
        param.put("count", num);
        // 角色
        param.put("role_name", did.role);
        // 语言
        param.put("language", "zhCN");
        param.put("login_name", app.getCurrentUser().loginname);
        param.put("timestamppp", System.currentTimeMillis());
        LogHelper.info("上报房间人数信息 "+param);
        // The parameters are sent to the ry_upDidRoomCountInfo endpoint as a signed POST.
        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setUrl("ry_upDidRoomCountInfo");
        builder.setParams(param);
        builder.setCompleteListener(new CompleteListener() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        roomNumReporting = false;
                        LogHelper.info("上报房间人数错误 code="+errorCode + errorMessage);
                    }
                });
        builder.setErrorListener(new ErrorListener() {
                    @Override
                    public void onFailure(String errorCode) {
                        roomNumReporting = false;
                        LogHelper.info("上报房间人数失败 "+errorCode);
                    }
                });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String s) {
                roomNumReporting = false;
                LogHelper.info("上报房间人数成功 "+s);
            }
        });
        builder.build().postSigned();
        roomNumReported = true;
    }

}
