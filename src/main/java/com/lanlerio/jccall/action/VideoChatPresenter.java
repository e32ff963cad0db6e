/*
 * Drives the video call screen. It reacts to the call ending, to reject events, to the user
 * leaving and to an unanswered call, and it loads the baby's name and avatar. onCreate subscribes
 * to RejectEvent on RxBus, reads the device id from the intent, marks the app as in a call, clears
 * the call notification and then calls findBabyInfo. The avatar comes from a locally stored path
 * if one exists, otherwise from a server query. Every exit path runs through showToastAndExitDelay
 * or disconnect and ends in finish. finish clears the in-call flag and the notification, swaps all
 * sounds for the end tone and closes the activity after 1.5 seconds.
 */
package com.lanlerio.jccall.action;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenrimex.cloud.JCCallItem;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.view.VideoCallView;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;

import app.api.client.ApiClient;

import app.event.bus.call.RejectEvent;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;
import app.common.net.subscriber.DefaultErrorSubscriber;
import app.net.api.subscriber.ErrorHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter over VideoCallView; mView is cast to Activity in finish, so the view must be an
 * Activity for the close step to work.
 */
public class VideoChatPresenter extends BaseAction<VideoCallView> {
    /**
     * Set only in onDestroy; showToastAndExitDelay and setTimerCheckAnswer check it so that no
     * message, exit or timer starts after destruction.
     */
    private boolean destroyed;

    /**
     * Null until onRoomNameReceived runs; initConfig and notifyServerRoomNum send whatever value
     * it holds at that moment.
     */
    private String roomName;

    /**
     * Read from the intent in initConfig; if it is empty, findBabyInfo does nothing.
     */
    private String deviceId;

    /**
     * Looked up by findBabyInfo and kept in a field because its asynchronous result callback reads
     * it later.
     */
    private Device device;

    /**
     * 是否意图离开
     */
    private boolean leaving;
    /**
     * 是否无响应。
     */
    private boolean noAnswer;
    /**
     * 无响应提示内容
     */
    private String noAnswerMessage = "";

    public VideoChatPresenter(VideoCallView callView) {
        super(callView);
    }

    /**
     * 取消通知
     */
    private void cancelCallNotification() {
        // Only runs while the network is connected; id 1001 is the same notification that finish
        // cancels.
        if (NetworkUtils.isConnected(mView.getContext())) {
            LogHelper.info("取消视频通知");
            NotificationManager manager = (NotificationManager) mView.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // 清除通知栏
                manager.cancel(1001);
            }
        }
    }
    /**
     * 加载宝贝头像
     */
    private void loadAvatar(String pictureUrl, String signature, ImageView imageView) {
        // The signature acts as the cache key, so a new upload_time forces a fresh download; the
        // cookie header carries the API session with the image request.
        ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
        request.setUrl(pictureUrl);
        request.setSignature(signature);

        ImageLoader.HeaderBuilder headers = ImageLoader.HeaderBuilder.create();
        headers.setCookie(ApiClient.getCookieString());
        request.setHeaders(headers);
        request.setPlaceholderRes(R.drawable.video_default_ic);
        request.setErrorRes(R.drawable.video_default_ic);
        request.into(imageView);
    }

    /**
     * Used for the locally stored path, so the path itself is the signature and no cookie header
     * is added.
     */
    private void loadImage(String pictureUrl, ImageView imageView) {
        ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
        request.setUrl(pictureUrl);
        request.setSignature(pictureUrl);

        request.setPlaceholderRes(R.drawable.video_default_ic);
        request.setErrorRes(R.drawable.video_default_ic);
        request.into(imageView);
    }

    /**
     * Adds only a log line before finish; every exit path except the delayed Activity close goes
     * through here or through finish directly.
     */
    private void disconnect() {
        LogHelper.info("开始断开连接、、、、、、");
        finish();
    }

    private void finish() {
        LogHelper.info("准备关闭界面");
        // Clears the in-call state with an empty room name, the reverse of initConfig's
        // setOnTalking(true, roomName).
        VideoConfig.getInstance().setOnTalking(false, "");

        if (NetworkUtils.isConnected(mView.getContext())) {

            NotificationManager manager = (NotificationManager) mView.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                // 清除通知栏
                manager.cancel(1001);
            }
        }
        LogHelper.info("关闭所有的声音");

        // All running sounds stop first, so the end tone plays alone.
        MediaUtils.getInstance().stopAll();

        LogHelper.info("播放结束音");

        MediaUtils.getInstance().playingFinishSound();
        // The 1.5 second delay gives the end tone time to play before the Activity closes.
        registerSubscription(Observable.just(1)
                .delay(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        LogHelper.info("关闭界面");
                        ((Activity) mView).finish();
                    }
                }, new DefaultErrorSubscriber()));
    }

    /**
     * Returns the first entry whose did matches the device's did, converted by parseBabyInfo;
     * returns null for a null or empty list, a missing device, an empty did or no match.
     */
    private BabyInfo getBabyInf(List<FindBabyInfoResponse.BabyInfo> infoList, Device device) {
        if (infoList != null && infoList.size() > 0 && device != null && !TextUtils.isEmpty(device.did)) {
            for (FindBabyInfoResponse.BabyInfo info : infoList) {
                if (info != null && device.did.equals(info.did)) {
                    return info.parseBabyInfo();
                }
            }
        }
        return null;
    }

    private String getString(int resId) {
        return mView.getContext().getString(resId);
    }

    private void initConfig() {
        // Key used as it stands; it must match the key the caller put into the intent.
        deviceId = mView.getIntent().getStringExtra("lanlerio.io.deivce.id");

        VideoConfig.getInstance().setOnTalking(true, roomName);

        // 取消通知
        cancelCallNotification();
    }

    /**
     * Shows the message, then starts the exit; the visible delay comes from finish's 1.5 second
     * timer, and nothing happens once destroyed is set.
     */
    private void showToastAndExitDelay(String msg) {
        if (!destroyed) {
            mView.showMsg(msg);
            disconnect();
        }
    }


    /**
     * complete=true shows the completion tip, and false is treated as a rejection; both paths
     * close the screen.
     */
    public void onCallEnded(boolean complete) {
        if (complete) {
            showToastAndExitDelay(getString(R.string.act_video_chat_complete_tips));
        } else {
            //拒绝
            showToastAndExitDelay(getString(R.string.act_video_chat_txt_reject));
        }
    }

    /**
     * The token is ignored; only the room name is stored for later reporting.
     */
    public void onRoomNameReceived(String roomNameR, String token) {
        LogHelper.info("菊风视频通话通知服务器");
        roomName = roomNameR;
    }


    public void findBabyInfo() {
        // Without a device id there is nothing to look up, so the names and avatars keep their
        // defaults.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        LogHelper.info(" 获取宝贝资料，为了或宝贝的头像信息");

        device = AQSHApplication.getInstance().findDeviceByDid(deviceId);
        if (device == null) {
            LogHelper.info("当前设备信息为空！");
            return;
        }
        // The same nickname goes to the three name views used on the screen.
        mView.getTvNickName().setText(device.nickname);
        mView.getTvCallingName().setText(device.nickname);
        mView.getTvTalkingName().setText(device.nickname);
        //从数据库中获取宝贝资料

        BabyInfo babyInfo = new BabyInfoDao().findByDeviceId(deviceId);
        // A stored local path takes priority and returns early, so the network query below runs
        // only when no local copy exists.
        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.local)) {
            LogHelper.info("使用本地宝贝资料");
            loadImage(babyInfo.local, mView.getIvAvatar());
            loadImage(babyInfo.local, mView.getIvCallingAvatar());
            loadImage(babyInfo.local, mView.getIvTalkingAvatar());
            return;
        }
        // The query runs on the io scheduler and delivers on the main thread, because the callback
        // touches views.
        registerSubscription("findBabyInfo", ApiClient.queryBabyInfo(device.didId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FindBabyInfoResponse>() {
                    @Override
                    public void call(FindBabyInfoResponse response) {
                        // Only status 1 counts as success; anything else is logged and the avatars
                        // stay unchanged.
                        if (response != null && response.status == 1) {
                            LogHelper.info(" 获取宝贝资料成功");

                            BabyInfo babyInfo = getBabyInf(response.data, device);
                            if (babyInfo != null) {
                                String picUrl = null;
                                // When path is null, picUrl stays null and the requests keep the
                                // default icon setup.
                                if (babyInfo.path != null) {
                                    picUrl = ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), device.did, babyInfo.path);
                                }
                                // For example, id 12 with upload_time "x" gives "12x"; a null
                                // upload_time gives "12", so the key changes only with the id or
                                // the upload time.
                                String signature = babyInfo.getBabyInfoId() + (babyInfo.upload_time == null ? "" : babyInfo.upload_time);
                                loadAvatar(picUrl, signature, mView.getIvAvatar());
                                loadAvatar(picUrl, signature, mView.getIvCallingAvatar());
                                loadAvatar(picUrl, signature, mView.getIvTalkingAvatar());
                            }
                        } else {
                            LogHelper.info(" 获取宝贝资料失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        LogHelper.error("VideoChatAction 获取宝贝资料失败");
                    }
                }));
    }

    /**
     * 意图离开
     */
    public void intendToLeave() {
        // Set before exiting so the reject handler in onCreate ignores events while the screen is
        // leaving.
        leaving = true;
        // After the 60 second timer has fired, leaving shows the no-answer message; otherwise it
        // exits silently.
        if (noAnswer) {
            showToastAndExitDelay(noAnswerMessage);
        } else {
            disconnect();
        }
    }

    /**
     * 上报房间人数
     */
    public void notifyServerRoomNum(int count) {
        // Reports the room's participant count for the current device, signed but without a
        // session id; all three listeners only log, so a failure never affects the call.
        LogHelper.info("开始上报房间人数、、");

        AQSHApplication application = mView.getApp();

        Device device = application.getCurrentDevice();
        Map<String, Object> params = new HashMap<>();
        // did and role come from the application's current device, not from the device field that
        // findBabyInfo sets.
        params.put("did", mView.getApp().getCurrentDevice().did);
        params.put("type", "0");
        params.put("room_num", roomName);
        params.put("count", count);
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
            public void onError(int i, String s) {
                LogHelper.info("上报房间人数错误 code=" + i + s);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String s) {
                LogHelper.info("上报房间人数失败 " + s);
            }
        });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String s) {
                LogHelper.info("上报房间人数成功 " + s);
            }
        });

        // The request is built and posted here; results arrive through the listeners above.
        builder.build().postSignedNoSid();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 监听是否拒绝，如果拒绝则关闭界面
        registerSubscription("RYRejectEvent", RxBus.getInstance().ofType(RejectEvent.class).subscribe(new Action1<RejectEvent>() {
            @Override
            public void call(RejectEvent event) {
                // Ignored while the Activity is finishing or the user is already leaving;
                // otherwise any active call item is ended before the reject message and exit.
                if (!mView.getActivity().isFinishing() && !leaving) {

                    JCCallItem callItem = JcCallManager.getInstance().call.getActiveCallItem();
                    if (callItem != null) {
                        LogHelper.info("菊风挂断还没结束的通话");

                        JcCallManager.getInstance().call.term(callItem,0,"term");
                    }
                    showToastAndExitDelay(getString(R.string.act_video_chat_txt_reject));
                }
            }
        }, new DefaultErrorSubscriber()));

        // 初始化配置
        initConfig();
        // Runs after initConfig because it needs the deviceId read there.
        findBabyInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so later callbacks see destroyed and skip UI work.
        destroyed = true;
    }

    /**
     * 超时没人接听
     */
    public void setTimerCheckAnswer() {
        // No timer is started once the presenter is destroyed.
        if (destroyed) return;
        // Fires once after 60 seconds; if the view still reports no answer, it marks the call as
        // unanswered and tells the view.
        registerSubscription("setTimerCheckAnswer", Observable.just(1)
                .delay(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        //是否已接通
                        if (!mView.isAnswered()) {
                            // The flag and message are stored here so that a later intendToLeave
                            // shows the no-answer text.
                            noAnswer = true;
                            noAnswerMessage = getString(R.string.video_chat_txt_no_answer);
                            mView.onNoAnswer();
                        }
                    }
                }, new ErrorHandler()));
    }
}
