/*
 * Runs a video room session. onCreate reads the room id, user name and device id from the intent,
 * marks the room as talking and loads family members into the render view manager. Member count
 * changes are reported to the server, and when the count drops to zero a 60-second timer shows a
 * completion tip and then leaves. Separately, setTimerCheckAnswer waits 60 seconds and, if the
 * call is not connected, shows a no-answer tip and leaves after 2 seconds. Every exit goes through
 * disconnect, which acts only once: it reports the count, leaves the room and calls finish, which
 * stops sounds and closes the activity after 1.5 seconds.
 */
package com.lanlerio.jccall.action;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.base.IVideoGroupChatAction;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.im.utils.VideoUtils;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.RenderViewManager;
import com.lanlerio.jccall.view.VideoRoomView;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import app.api.client.ApiClient;
import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;
import app.common.net.subscriber.DefaultErrorSubscriber;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoRoomAction extends BaseAction<VideoRoomView> implements IVideoGroupChatAction {

    private String roomId;
    private String userName;
    /**
     * Holds the empty-room exit countdown. It is replaced on each scheduleExitWhenEmpty and
     * cancelled when members appear or on destroy.
     */
    private Timer timer;
    /**
     * Main-looper handler used by showToastAndExitDelay. finish nulls it, which turns later
     * delayed exits into no-ops.
     */
    private Handler mainHandler;
    /**
     * Last member count from onRoomMemberCountChanged; disconnect reports this value.
     */
    private int roomMemberCount = 0;
    private RenderViewManager renderViewManager;

    private String deviceId;
    /**
     * Makes disconnect run once, however many exit paths fire.
     */
    private boolean disconnected;
    /**
     * Set in onDestroy and read by setTimerCheckAnswer, both before scheduling and again when its
     * delay ends.
     */
    private boolean destroyed;
    /**
     * Filled by setTimerCheckAnswer and shown by checkCommunicating, so it is null unless that
     * method ran first.
     */
    private String noAnswerTip;

    public VideoRoomAction(VideoRoomView view) {
        super(view);
    }

    /**
     * Fetched from the view on first use and reused afterwards.
     */
    private RenderViewManager getRenderViewManager() {
        if (renderViewManager == null) {
            renderViewManager = mView.getRenderViewManager();
        }
        return renderViewManager;
    }

    /**
     * Does nothing unless the room is empty. It cancels any earlier countdown so only one
     * 60-second exit is pending, then shows the completion tip and leaves via
     * showToastAndExitDelay.
     */
    private void scheduleExitWhenEmpty() {
        if (roomMemberCount != 0) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                showToastAndExitDelay(getString(R.string.act_video_chat_complete_tips));
            }
        }, 60000L);
    }

    /**
     * 检查两个人是否互相接听
     */
    private void checkCommunicating() {
        // If the two sides are connected, only the waiting text changes; otherwise the no-answer
        // tip is shown and the room is left after 2 seconds on the main thread.
        if (mView.isCommunicating()) {
            mView.getWaitingTips().setText(R.string.act_video_chat_txt_connected);
        } else {
            mView.showMsg(noAnswerTip);
            registerSubscription(Observable.just(1)
                    .delay(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            disconnect();//关闭页面，离开room
                        }
                    }, new DefaultErrorSubscriber()));
        }
    }

    /**
     * 挂断电话，并退出接口 组装好离开房间的内容
     */
    private void disconnect() {
        // The guard prevents a second report, room leave and finish when the timer, the answer
        // check and intendToLeave overlap.
        if (disconnected) {
            return;
        }
        disconnected = true;
        // Reports the stored count as is, whereas onRoomMemberCountChanged reports newCount + 1.
        notifyServerRoomNum(roomMemberCount);// 上报群聊成员个数
        LogHelper.info("离开房间指令发出");
        CallUtils.leaveRoom();// 退出房间

        finish();
    }

    private void finish() {
        LogHelper.info("准备关闭界面");
        VideoConfig.getInstance().setOnTalking(false, "");
        // Notification 1001 is cancelled only when notifications are enabled; when they are
        // disabled, the delayed step below resumes the check service instead.
        boolean open = NetworkUtils.isNotificationEnabled(mView.getContext());
        if (open) {
            NotificationManager manager = (NotificationManager) mView.getBaseActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.cancel(1001);
        }
        LogHelper.info("关闭所有声音");
        MediaUtils.getInstance().stopAll();
        LogHelper.info("播放结束通话声音");
        MediaUtils.getInstance().playingFinishSound();
        // Closes the screen 1500 ms after the finish sound starts.
        registerSubscription(Observable.just(1)
                .delay(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (!NetworkUtils.isNotificationEnabled(getContext())) {
                            LogHelper.info("通知开关关闭，通知轮询线程继续轮询");
                            Intent intent = new Intent(mView.getBaseActivity(), VideoRoomCheckService.class);
                            intent.setAction("action.room.check.resume");
                            mView.getBaseActivity().startService(intent);
                        }
                        // Dropping pending callbacks and the handler stops a queued
                        // showToastAndExitDelay from calling disconnect after the screen closes.
                        if (null != mainHandler) {
                            mainHandler.removeCallbacksAndMessages(null);
                            mainHandler = null;
                        }
                        // The view is cast to Activity to close it, so mView must be an Activity.
                        LogHelper.info("关闭连天聊天界面");
                        ((Activity) mView).finish();
                    }
                }, new DefaultErrorSubscriber()));
    }

    private Context getContext() {
        return mView.getContext();
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Resets per-session state and reads the intent extras. With a missing room id or user name it
     * shows the error and runs finish without marking the room as talking.
     */
    private void initConfig() {
        VideoUtils.init(getContext());

        disconnected = false;
        timer = new Timer();
        mainHandler = new Handler(Looper.getMainLooper());
        roomMemberCount = 0;

        Intent intent = mView.getIntent();
        roomId = intent.getStringExtra("lanlerio.io.RoomId");
        userName = intent.getStringExtra("lanlerio.io.UserName");
        deviceId = intent.getStringExtra("lanlerio.io.deivce.id");
        // Views are initialised from the intent before the extras are validated.
        mView.initViews(intent);

        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userName)) {
            LogHelper.error("参数异常 roomID=" + roomId + "  mUserName=" + userName);
            mView.showMsg("参数异常 roomID=" + roomId + "  mUserName=" + userName);
            finish();
            return;
        }
        VideoConfig.getInstance().setOnTalking(true, roomId);
    }

    /**
     * 上报群聊房间成员个数
     */
    private void notifyServerRoomNum(int roomNumber) {
        // Posts a signed request to ry_upDidRoomCountInfo with the current device's did and role,
        // the room id, the given count and the login name. All three listeners only log, so a
        // failed report has no further effect.
        AQSHApplication app = mView.getApp();
        Device device = app.getCurrentDevice();
        HashMap map = new HashMap<>();
        map.put("did", mView.getApp().getCurrentDevice().did);
        map.put("type", "1");
        map.put("room_num", roomId);
        map.put("count", roomNumber);
        map.put("role_name", device.role);
        map.put("language", "zhCN");
        map.put("login_name", app.getCurrentUser().loginname);// 登录名称
        map.put("timestamppp", System.currentTimeMillis());
        LogHelper.info("上报房间人数群聊" + map);

        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setUrl("ry_upDidRoomCountInfo");
        builder.setParams(map);
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int e, String response) {
                LogHelper.info("上报房间人数错误 code=" + e + response);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String msg) {
                LogHelper.info("上报房间人数失败 " + msg);
            }
        });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String response) {
                LogHelper.info("上报房间人数成功 " + response);
            }
        });
        builder.build().postSigned();
    }

    /**
     * 显示提示，1秒后离开房间
     */
    private void showToastAndExitDelay(final String msg) {
        // Needs the handler; once finish has cleared it, neither the message nor the exit is
        // posted.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mView.showMsg(msg);
                }
            });
            // Leaves 1000 ms after posting the message, through the once-only disconnect.
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    disconnect();
                }
            }, 1000);
        }
    }

    /**
     * A change is reported as newCount + 1, e.g. 2 members reports 3. A positive count cancels the
     * exit timer, and zero starts the 60-second exit. A first call with 0 reports nothing, since
     * it equals the initial count, but still schedules the exit.
     */
    public void onRoomMemberCountChanged(int newCount) {
        LogHelper.info("房间人数：" + newCount);
        if (roomMemberCount != newCount) {
            notifyServerRoomNum(newCount + 1);
        }
        roomMemberCount = newCount;
        if (timer != null && newCount > 0) {
            timer.cancel();
        } else if (roomMemberCount == 0) {
            // 群聊人数状态改变，发现人数为0，开启群聊退出机制
            scheduleExitWhenEmpty();
        }
    }

    @Override
    public void joinRoom() {
    }

    public void findFamilyNumber() {
        // Query results are registered as findDeviceFamilyInfo and arrive on the main thread; the
        // response data goes to the render view manager, and errors are only logged.
        registerSubscription("findDeviceFamilyInfo", ApiClient.queryFamilyMembers(mView.getApp().getCurrentUser().userId, deviceId, "KHDIW")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FamilyMemberResponse>() {
                    @Override
                    public void call(FamilyMemberResponse familyMemberListResponse) {
                        getRenderViewManager().setFamilyMembers(familyMemberListResponse.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogHelper.info(throwable.toString());
                    }
                }));
    }

    @Override
    public void intendToLeave() {
        disconnect();
    }

    @Override
    public boolean onCameraClose(boolean open) {
        CallUtils.toggleVideoUpload();
        return open;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initConfig();
        findFamilyNumber();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onHandsFree(boolean open) {
        try {
            AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (open) {
                manager.setMode(AudioManager.MODE_IN_CALL);
                manager.setSpeakerphoneOn(true);
            } else {
                manager.setMode(AudioManager.MODE_IN_CALL);
                manager.setSpeakerphoneOn(false);
            }
            CallUtils.setSpeakerphone(open, getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return open;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void registeredPhoneStateListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onToggleMic(boolean open) {
        // Calls toggleAudioUpload regardless of the argument and returns the argument unchanged.
        CallUtils.toggleAudioUpload();
        return open;
    }

    public void onNetworkStatus(String msg) {

    }

    /**
     * Waits 60 seconds and then checks whether the call connected; it is skipped entirely once the
     * screen is destroyed.
     */
    public void setTimerCheckAnswer() {
        if (destroyed) {
            return;
        }
        // Set here because checkCommunicating reads it when the call is not connected.
        noAnswerTip = getString(R.string.video_chat_txt_no_answer);
        // 检查两个人的视频通话，是否通话
        registerSubscription(Observable.just(1)
                .delay(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Re-checked after the delay, because the screen may have been destroyed
                        // during the 60 seconds.
                        if (!destroyed) {
                            checkCommunicating();// 检查是否已接通
                        }
                    }
                }, new DefaultErrorSubscriber()));
    }
}
