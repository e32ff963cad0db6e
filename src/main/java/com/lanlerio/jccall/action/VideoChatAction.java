/*
 * Drives the incoming video call answer screen. On create it reads the call id and device did from
 * the view, marks the call as talking in VideoConfig, restarts the ringtone, starts vibration and
 * fills in the caller's nickname and avatar. The avatar comes from the locally stored baby record
 * when that record has a local path; otherwise it comes from a network query whose matching entry
 * is loaded through the image loader. Each resume schedules a 60-second timer that clears the
 * talking state and hangs up, and handOff or onDestroy cancels it. rejectCall sends a hang-up
 * command built from the call id.
 */
package com.lanlerio.jccall.action;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VibrateHelp;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.view.CallAnswerView;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;
import com.lanlerio.aqsh.ui.common.core.BaseAction;

import app.api.client.ApiClient;
import app.net.api.subscriber.ErrorHandler;
import app.api.client.cmd.CommandBuilder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Video Call
 */
public class VideoChatAction extends BaseAction<CallAnswerView> {
    /**
     * Created in onCreate. onResume schedules the 60-second auto hang-up on it, and handOff and
     * onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Looked up in findBabyInfo from deviceDid, then used by the network callback to pick the
     * matching baby entry and build the avatar download URL.
     */
    private Device device;// 设备
    /**
     * Set by initConfig from the view; rejectCall needs it non-empty to build the hang-up command.
     */
    private String callId;
    private String deviceDid;

    public VideoChatAction(CallAnswerView view) {
        super(view);
    }

    /**
     * Loads the avatar over the network with the API cookie attached. When info.path is null the
     * URL is null, and the request still runs with the default icon as placeholder and error
     * image. The signature joins the baby id and upload time, e.g. id 7 uploaded at "T1" gives
     * "7T1", so a changed upload time gives a different signature.
     */
    private void loadBabyAvatar(BabyInfo info, Device device) {
        String uri = info.path == null ? null : ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), device.did, info.path);
        String signature = info.getBabyInfoId() + (info.upload_time == null ? "" : info.upload_time);

        ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
        request.setUrl(uri);
        request.setSignature(signature);

        ImageLoader.HeaderBuilder headerBuilder = ImageLoader.HeaderBuilder.create();
        headerBuilder.setCookie(ApiClient.getCookieString());
        request.setHeaders(headerBuilder);

        request.setPlaceholderRes(R.drawable.video_default_ic);
        request.setErrorRes(R.drawable.video_default_ic);

        request.into(mView.getIvAvatar());
    }

    /**
     * Returns the first entry whose did equals the device's did, converted with parseBabyInfo, and
     * skips null entries. It returns null for a null or empty list, a null device, an empty did or
     * no match.
     */
    private BabyInfo getBabyInf(List<FindBabyInfoResponse.BabyInfo> list, Device mDevice) {
        BabyInfo baby = null;
        if (null != list && list.size() > 0 && null != mDevice && !TextUtils.isEmpty(mDevice.did)) {

            for (FindBabyInfoResponse.BabyInfo b : list) {
                if (null != b && mDevice.did.equals(b.did)) {
                    baby = b.parseBabyInfo();//获取到几允宝贝列表,找到与当前terminal同的宝贝
                    break;
                }
            }
        }
        return baby;
    }

    private void initConfig() {
        callId = mView.getCallId();
        deviceDid = mView.getDeviceDid();
        // Marks this call id as the active talk; the task scheduled in onResume later resets it to
        // false with an empty id.
        VideoConfig.getInstance().setOnTalking(true, callId);
    }

    /**
     * Wakes the screen: the ACQUIRE_CAUSES_WAKEUP flag turns it on when the lock is acquired with
     * a 3000 ms timeout, and the lock is released right after.
     */
    private void screenOn() {
        PowerManager pm = (PowerManager) mView.getActivity()
                .getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "tag");
            if (wakeLock != null) {
                wakeLock.acquire(3 * 1000);
                wakeLock.release();
            }
        }
    }

    /**
     * 获取终端相关的宝贝信息
     */
    public void findBabyInfo() {
        LogHelper.info("菊风设备did:" + deviceDid);
        // Without a did there is nothing to look up, so the nickname, tips and avatar are left
        // untouched.
        if (TextUtils.isEmpty(deviceDid)) {
            return;
        }
        LogHelper.info(" 获取宝贝资料，为了或宝贝的头像信息");

        // A did unknown to the application also ends here, before any view text is set.
        device = AQSHApplication.getInstance().findDeviceByDid(deviceDid);
        if (device == null) {
            LogHelper.info("当前设备信息为空！");
            return;
        }

        mView.getTvNickname().setText(device.nickname);
        mView.getTvTips().setText(R.string.video_chat_answer_intvite_tip);// 设置提示信

        // if local avatar exists then no network request
        BabyInfoDao dao = new BabyInfoDao();
        BabyInfo baby = dao.queryByDid(deviceDid);
        // A stored local path takes precedence: it is loaded directly, serves as its own
        // signature, and no network request is made.
        if (baby != null && !TextUtils.isEmpty(baby.local)) {

            ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
            request.setUrl(baby.local);
            request.setSignature(baby.local);
            request.setPlaceholderRes(R.drawable.video_default_ic);
            request.setErrorRes(R.drawable.video_default_ic);
            request.into(mView.getIvAvatar());
        } else {
            // The subscription is registered under the name findBabyInfo, and results are
            // delivered on the main thread, so the callbacks can update views.
            registerSubscription("findBabyInfo", ApiClient.queryBabyInfo(device.didId, deviceDid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FindBabyInfoResponse>() {
                        @Override
                        public void call(FindBabyInfoResponse response) {
                            // Only status 1 counts as success. Any other status, a null response
                            // or no matching entry leaves the avatar unchanged.
                            if (null != response && response.status == 1) {
                                LogHelper.info(" 获取宝贝资料成功");

                                /**
                                 * 获取到baby后，下载头像/
                                 */
                                BabyInfo babyInfo = getBabyInf(response.data, device);
                                if (null != babyInfo) {
                                    loadBabyAvatar(babyInfo, device);
                                }

                            } else {
                                LogHelper.info(" 获取宝贝资料失败");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogHelper.error("VideoChatAction 获取宝贝资料失败");
                        }
                    }));
        }
    }

    /**
     * 挂断电话
     */
    public void handOff() {
        // Gives a 60 ms vibration, cancels the pending auto hang-up so it cannot fire later, then
        // lets the view end the call.
        VibrateHelp.vSimple(mView.getBaseActivity(), 60);
        if (timer != null) {
            timer.cancel();
        }
        mView.onHandOff();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        initConfig();
        // Stops any ringtone before starting it again, so playback starts from a stopped state.
        MediaUtils.getInstance().stopPlayingRingtones();
        MediaUtils.getInstance().playingRingtones();
        findBabyInfo();
        // Pattern of alternating 1000 and 500 values, passed with 0 as the last argument.
        long pattern[] = {1000, 500, 1000, 500};
        VibrateHelp.vComplicated(mView.getContext(), pattern, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared current room id, all media and vibration when the screen goes away.
        CallUtils.currentRoomId = "";
        MediaUtils.getInstance().stopAll();
        VibrateHelp.stop();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            // Each resume schedules another 60-second task on the same timer. Unless handOff or
            // onDestroy cancels the timer first, the task clears the talking state and calls
            // handOff on the timer's background thread.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    VideoConfig.getInstance().setOnTalking(false, "");
                    handOff();
                }
            }, 60 * 1000);
        }
        screenOn();
    }

    /**
     * 拒绝接听
     */
    public void rejectCall() {
        // Nothing is sent without a call id.
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        String loginName = mView.getApp().getCurrentUser().loginname;

        // The part before the first underscore is the hang-up target: "abc_42" gives "abc", while
        // "_42" gives an empty first part, and the method returns without sending.
        String[] str = callId.split("\\_");
        if (str.length < 1 || TextUtils.isEmpty(str[0])) {
            return;
        }
        // Builds the hang-up with "0" and the current login name. The response is only logged, and
        // on failure ErrorHandler's own handling runs before the failure log.
        String cmd = CommandBuilder.buildHangUpCommand(str[0], "0",
                loginName, callId);
        LogHelper.info("编辑挂断指令：" + cmd);
        LogHelper.info("挂断指令发送中、、、、、、");
        registerSubscription(ApiClient.queryBaseCmd(cmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        LogHelper.info("挂断指令发送完成");
                    }
                }, new ErrorHandler() {
                    @Override
                    public void call(Throwable throwable) {
                        super.call(throwable);

                        LogHelper.info("挂断指令发送失败");
                    }
                }));
    }
}
