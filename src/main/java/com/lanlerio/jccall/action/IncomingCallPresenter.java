/*
 * Runs the screen for a call that has been answered. onCreate subscribes to reject events, then
 * initConfig reads the room, user and device ids from the launching intent, marks that room as the
 * active call and cancels the incoming-call notification, and then the child's profile is loaded
 * for the render view. Hang-up and reject go through disconnect, whose flag lets finish run only
 * once. finish clears the talking state, stops all sounds, plays the finish tone and closes the
 * activity 1.5 s later. The 60-second answer check only records a timeout and tells the view, and
 * intendToLeave later shows the stored message.
 */
package com.lanlerio.jccall.action;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.im.base.IVideoViewManager;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.view.VideoChatView;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import app.event.bus.call.RejectEvent;
import app.api.client.ApiClient;
import app.common.net.subscriber.DefaultErrorSubscriber;
import app.net.api.subscriber.ErrorHandler;
import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

public class IncomingCallPresenter extends BaseAction<VideoChatView> {
    private IVideoViewManager renderViewManager;
    /**
     * Set once by disconnect, so a reject event that arrives after the user hung up cannot
     * schedule a second close.
     */
    private boolean disconnected;//是否断开连接
    /**
     * Set by the 60-second check when the view still reports no answer. It makes intendToLeave
     * show exitMessage instead of the completion toast.
     */
    private boolean timedOut;
    /**
     * Stays empty unless the same callback that sets timedOut fills it.
     */
    private String exitMessage = "";
    /**
     * Set in onDestroy, and checked by showToastAndExitDelay and setTimerCheckAnswer so neither
     * acts after the view is gone.
     */
    private boolean destroyed;
    private String userName;
    private String deviceId;
    /**
     * Read from the intent in initConfig and may be replaced by setRoomId. notifyServerRoomNum
     * sends it as room_num.
     */
    private String roomId;

    public IncomingCallPresenter(VideoChatView view) {
        super(view);
    }

    /**
     * Only stores the id, and notifyServerRoomNum reads it later.
     */
    public void setRoomId(String roomId) {
        LogHelper.info("菊风视频通话通知服务器");
        this.roomId = roomId;
    }

    private String getString(int resourceId) {
        return mView.getContext().getString(resourceId);
    }

    /**
     * Does nothing when the intent carried no device id or the device is unknown locally.
     * Otherwise it queries the profile list off the main thread and passes the matching entry to
     * the render view.
     */
    public void findBabyInfo() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Device device = AQSHApplication.getInstance().getDeviceByDid(deviceId);
        if (device == null) {
            LogHelper.info("当前设备信息为空！");
            return;
        }

        // deviceId selects the query, and the response is matched against that same device.
        registerSubscription("findFamilyNumber", ApiClient.queryBabyInfo(device.didId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FindBabyInfoResponse>() {
                    @Override
                    public void call(FindBabyInfoResponse response) {

                        // Looked up again when the response arrives, so it is null if the device
                        // is gone by then, and getBabyInf then returns null.
                        Device device = AQSHApplication.getInstance().getDeviceByDid(deviceId);
                        if (response != null && response.status == 1) {  //成功
                            LogHelper.info(" 获取宝贝资料成功");
                            BabyInfo babyInfo = getBabyInf(response.data, device);
                            getRenderViewManager().setBabyInfo(babyInfo, device);
                        } else {
                            LogHelper.info(" 获取宝贝资料失败");
                            getRenderViewManager().setBabyInfo(null, device);
                        }
                        LogHelper.info(" 获取宝贝资料完成");
                    }
                }, new Action1<Throwable>() {
                    // Request errors are only logged, and the render view gets no setBabyInfo
                    // call.
                    @Override
                    public void call(Throwable throwable) {
                        LogHelper.error("VideoChatAction 获取宝贝资料失败");

                    }
                }));
    }

    /**
     * Returns the parsed first entry whose did equals the device's did, and skips null entries.
     * For example, entries with dids A and B and a device did of B return B's info. An empty list,
     * a null device, an empty did or no match gives null.
     */
    private BabyInfo getBabyInf(List<FindBabyInfoResponse.BabyInfo> list, Device device) {
        if (list != null && list.size() > 0 &&
                device != null && !TextUtils.isEmpty(device.did)) {
            for (FindBabyInfoResponse.BabyInfo babyInfo : list) {
                if (babyInfo != null && device.did.equals(babyInfo.did)) {
                    return babyInfo.parseBabyInfo();
                }
            }
        }
        return null;
    }

    /**
     * Taken from the view on first use and cached for later calls.
     */
    private IVideoViewManager getRenderViewManager() {
        if (renderViewManager == null) {
            renderViewManager = mView.getRenderViewManager();
        }

        return renderViewManager;
    }

    /*---------------------------------菊风相关-------------------------------------------*/


    private void disconnect() {
        LogHelper.info("开始断开连接、、、、、、");
        // Only the first call gets past the flag. Any later hang-up or reject call only logs.
        if (!disconnected) {
            disconnected = true;
            finish();
        }
    }

    /**
     * 结束当前呼叫，退出界面。
     * 发出结束提醒音、停止所有通知启动的提醒。
     */
    private void finish() {
        LogHelper.info("准备关闭界面");
        // Clears the active-call marker set in initConfig, leaving an empty room.
        VideoConfig.getInstance().setOnTalking(false, "");
        //停止通知栏视频通知。
        if (NetworkUtils.isAvailable(mView.getContext())) {
            NotificationManager manager = (NotificationManager) mView.getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(1001);
            }
        }

        //关闭所有的声音
        LogHelper.info("关闭所有的声音");
        MediaUtils mu = MediaUtils.getInstance();
        mu.stopAll();
        LogHelper.info("播放结束音");
        mu.playingFinishSound();
        //1.5s后关闭界面
        registerSubscription(Observable.just(1).delay(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        LogHelper.info("关闭界面");
                        ((Activity) mView).finish();
                    }
                }, new DefaultErrorSubscriber()));
    }

    private void showToastAndExitDelay(String msg) {
        // After onDestroy neither the message nor the disconnect runs.
        if (!destroyed) {
            mView.showMsg(msg);
            disconnect();
        }
    }

    /**
     * Posts a signed report of the room's member count for the current device, using the roomId
     * from the intent or from setRoomId. All three listeners only log the outcome.
     */
    public void notifyServerRoomNum(int num) {
        LogHelper.info("开始上报房间人数、、");
        AQSHApplication application = mView.getApp();
        Device device = application.getCurrentDevice();
        HashMap params = new HashMap<>();
        params.put("did", mView.getApp().getCurrentDevice().did);
        params.put("type", "0");
        params.put("room_num", roomId);
        params.put("count", num);
        params.put("role_name", device.role);
        params.put("language", "zhCN");
        params.put("login_name", application.getCurrentUser().loginname);
        params.put("timestamppp", System.currentTimeMillis());
        LogHelper.info("上报房间人数信息 " + params);
        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setUrl("ry_upDidRoomCountInfo");
        builder.setParams(params);
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int code, String msg) {
                LogHelper.info("上报房间人数错误 code=" + code + msg);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String error) {
                LogHelper.info("上报房间人数失败 " + error);
            }
        });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String data) {
                LogHelper.info("上报房间人数成功 " + data);
            }
        });
        builder.build().postSigned();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When a reject event arrives, it leaves the call room and exits with the reject message,
        // unless the activity is already finishing.
        registerSubscription("RYRejectEvent", RxBus.getInstance()
                .ofType(RejectEvent.class)
                .subscribe(new Action1<RejectEvent>() {
                    @Override
                    public void call(RejectEvent rejectEvent) {
                        //如果当前页面还显示着，退出界面
                        if (!mView.getActivity().isFinishing()) {
                            CallUtils.leaveRoom();
                            showToastAndExitDelay(getString(R.string.act_video_chat_txt_reject));
                        }
                    }
                }, new DefaultErrorSubscriber())
        );
        // Must run before findBabyInfo, which needs the deviceId that initConfig reads from the
        // intent.
        initConfig();
        findBabyInfo();
    }

    private void initConfig() {
        Intent intent = mView.getIntent();
        roomId = intent.getStringExtra("lanlerio.io.RoomId");    //房间号
        userName = intent.getStringExtra("lanlerio.io.UserName");   //用户唯一标识
        deviceId = intent.getStringExtra("lanlerio.io.deivce.id");
        // Room and user ids are required, while the device id only affects findBabyInfo. When
        // either is missing, finish is called directly and the disconnected flag is not set.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userName)) {
            LogHelper.error("参数异常 roomID=" + roomId + "  userName=" + userName);
            finish();
            return;
        }
        // Marks this room as the active call, and finish clears it again.
        VideoConfig.getInstance().setOnTalking(true, roomId);
        cancelIncomingNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * 取消来电通知
     */
    private void cancelIncomingNotification() {
        // Cancellation is skipped when no network is available.
        if (NetworkUtils.isAvailable(mView.getContext())) {
            LogHelper.info("取消视频通知");
            NotificationManager manager = (NotificationManager) mView.getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(1001);
            }
        }
    }


    /**
     * Returns at once after onDestroy. Otherwise it schedules one check 60 seconds later on the
     * main thread. The check does not close the screen itself; it only records the timeout and
     * calls onNoAnswer.
     */
    public void setTimerCheckAnswer() {
        if (destroyed) return;
        registerSubscription("setTimerCheckAnswer", Observable.just(1)
                .delay(60L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (!mView.isAnswered()) {
                            timedOut = true;
                            exitMessage = getString(R.string.video_chat_txt_no_answer);
                            mView.onNoAnswer();
                        }
                    }
                }, new ErrorHandler()));
    }

    /**
     * 主动挂断
     */
    public void intendToLeave() {
        // After a timeout, the stored no-answer text is shown before disconnecting. Otherwise a
        // completion toast is shown, and disconnect's flag still keeps finish to a single run.
        if (timedOut) {
            showToastAndExitDelay(exitMessage);
        } else {
            mView.showShortToast(R.string.act_video_chat_complete_tips);
            disconnect();
        }
    }

}
