/*
 * Presenter for the main screen. It binds the signed-in user to push, sets up video calling and
 * room checks, and routes tapped push messages to screens or video handlers by message type. It
 * also polls for ads on a timer and checks location charge status. Network calls run on io
 * threads, deliver on the main thread, and are each registered under a name through
 * registerSubscription. The face-unlock prompt is shared between handleNotify and a delayed check
 * started in onCreate through the faceUnlockReceived flag.
 */
package com.lanlerio.aqsh.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.api.client.ApiClient;
import sdk.base.core.event.DeviceTokenHelper;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.activity.NotifyActivity;
import com.lanlerio.aqsh.event.AdRefresher;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePositionMemberEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.cache.db.DevicePositionMemberDao;
import com.lanlerio.aqsh.support.db.dao.BaseDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.fun.authority.authorModel.AuthorityRequestManager;
import com.lanlerio.aqsh.ui.fun.chat.ChatActivity;
import com.lanlerio.aqsh.ui.model.Notify;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.im.VideoChatTaskProcessor;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.securitysdk.response.DevicePositionMemberResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;
import com.lanlerio.util.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenterImpl extends BaseAction<MainView> implements MainPresenter {
    /**
     * Set when a face-unlock push (type 64) is handled, so the delayed prompt scheduled in
     * onCreate does not show a second time.
     */
    private boolean faceUnlockReceived;

    MainPresenterImpl(MainView view) {
        super(view);
    }

    /**
     * Counts runs of restoreLoginSession. After five runs that method returns at once, which caps
     * how often a push bind can trigger another one.
     */
    private int retryCount;

    /**
     * Skips binding when the login name is empty. Otherwise it sends the login name, the push
     * token, the app version and a Wi-Fi flag (1 on Wi-Fi, else 0). On success the login name is
     * saved as the soft token. Both error and completion lead to restoreLoginSession, so a
     * successful bind is also followed by a verification pass.
     */
    private void bindPushUser(byte version) {
        final User user = mView.getApp().getCurrentUser();
        String username = user.loginname;
        if (TextUtils.isEmpty(username)) {
            LogHelper.info("登录名为空");
            return;
        }
        final Context context = mView.getContext();
        registerSubscription("bindPushUser", ApiClient.bindPushUser(user.getLoginname(), user.getLoginname(), "YOUR_PUSH_KEY", "mqtt", version,
                mView.getApp().getPushToken(), mView.getApp().getPushToken(), AppUtils.getAppVersion(context), NetworkUtils.isWifiConnected(context) ? 1 : 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onNext(String result) {
                AppSettings.getInstance().saveSoftToken(context, user.getLoginname());
            }

            @Override
            public void onError(Throwable public_cause) {
                restoreLoginSession();
            }

            @Override
            public void onCompleted() {
                restoreLoginSession();
            }
        }));
    }

    /**
     * Checks the stored soft token and binds again when it does not match. The counter is raised
     * before any check, so at most five passes run per presenter. A token counts only when it
     * splits on "=%=" into three parts: for example "p=%=k=%=u" gives p, k and u. Here p must
     * equal the handset token for this user, k must equal the push key, and u must equal the
     * current login name.
     */
    private void restoreLoginSession() {
        if (retryCount < 5) {
            retryCount++;
        } else {
            return;
        }
        String token = AppSettings.getInstance().getSoftToken();
        if (TextUtils.isEmpty(token)) {
            registerPush();
            return;
        }

        String username = mView.getApp().getCurrentUser().loginname;
        String[] array = token.split("=%=");
        if (array.length == 3) {
            String pwd = AppUtils.getHandsetToken(mView.getContext(), "YOUR_PUSH_KEY", username);
            // Rebinds if either the handset token or the login name is null, or if any of the
            // three parts differs. Only a full match subscribes the notify receiver.
            if (!(pwd == null || username == null ? false : true) || !pwd.equals(array[0]) || !"YOUR_PUSH_KEY".equals(array[1])
                    || !username.equals(array[2])) {
                registerPush();
            } else {
                NotifyReceiver.subscribe(mView.getContext());
            }
        } else {
            registerPush();
        }
    }

    /**
     * Shows the reminder only when AccountHelper says this entry needs one for the given number of
     * remind days. The message is filled with the device's nickname, and the confirm button opens
     * the position charge screen with that device as an extra.
     */
    private void showChargeLimitDialog(final String deviceID, DevicePositionMemberEntry result, int remindDays) {
        final Device device = mView.getApp().getDevice(deviceID);
        if (AccountHelper.needsChargeReminder(result, remindDays)) {
            SgAlertDialog dialog = SgAlertDialog.newInstance(String.format(Locale.getDefault(),
                    mView.getContext().getString(R.string.position_charge_time_limit_tip), device.nickname),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = Routers.resolve(mView.getContext(), "SecurityGuard://position_charge");
                            intent.putExtra("device", device);
                            mView.getContext().startActivity(intent);
                        }
                    });
            dialog.setCancelText(R.string.i_know);
            dialog.setEnsureText(R.string.position_charge_now);
            dialog.show(mView.getSupportFragmentManager(), null);
        }
    }

    /**
     * 启动VideoRoomCheckService
     */
    private void startRoomCheckService() {
        // Starts the room check service with an action asking for an immediate check, issued from
        // a new background thread.
        new Thread() {
            @Override
            public void run() {
                Intent service = new Intent(mView.getContext(), VideoRoomCheckService.class);
                service.setAction("action.room.check.now");
                mView.getActivity().startService(service);
            }
        }.start();
    }

    /**
     * Looks only at the first device in the list. Returns true when that device is RY type 3 or
     * type 5, and false for a null or empty list.
     */
    private boolean hasVideoDevice() {
        List<Device> list = mView.getApp().getDevices();
        boolean result = false;
        if (list != null && list.size() > 0) {
            if (list != null && list.size() > 0) {
                Device device = list.get(0);
                if (DeviceFeatureChecks.isRyType3(device) || DeviceFeatureChecks.isRyType5(device)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 视频登录
     */
    private void initVideoIfNeeded() {
        // Setup runs only while the application-wide ready flag is false, and only when the first
        // device supports video.
        if (!AQSHApplication.videoEngineReady && hasVideoDevice()) {
            initVideoEngine();
        }
    }

    /**
     * 菊风相关的初始化，包括登录
     */
    private void initVideoEngine() {
        LogHelper.info("菊风初始化");
        // If init fails, nothing else runs and the ready flag stays false, so a later push can try
        // again.
        if (!JcCallManager.getInstance().init(AQSHApplication.getInstance())) return;

        JcCallManager.getInstance().engine.defaultSpeakerOn = true;
        JcCallManager.getInstance().engine.setCameraProperty(640, 360, 30);
        JcCallManager.getInstance().engine.setScreenCaptureProperty(640, 640, 10);
        JcCallManager.getInstance().engine.setVideoAngle(0);
        JcCallManager.getInstance().account.setDisplayName("");
        // Only one call at a time is allowed, and calls end when the network disconnects.
        JcCallManager.getInstance().callConfig.maxCallNum = 1;
        JcCallManager.getInstance().callConfig.termWhenNetDisconnected = true;
        JcCallManager.getInstance().callConfig.updateMediaConfig(CallUtils.buildMediaConfig(AQSHApplication.getInstance()));
        JcCallManager.getInstance().settings.volumeChangeNotify = false;

        // Marked ready before login, so a failed login does not make the setup repeat.
        AQSHApplication.videoEngineReady = true;

        LogHelper.info("菊风登录");

        // Records in the default preferences that this setup has run, then logs the current user
        // in.
        PreferenceHelper.getDefault(mView.getContext()).putBoolean2("HAS_JF", true);
        CallUtils.login(mView.getApp().getCurrentUser());
    }

    //------------------------------------------------------------------------

    @Override
    public void registerPush() {
        // Binds with the current push version without resetting the retry counter, so rebinds from
        // restoreLoginSession still count toward the limit of five.
        bindPushUser(AppUtils.getPushVersion());
    }

    @Override
    public void startVideoRoomCheck() {
        // Runs only for a current device with any RY feature. It first fetches that device's video
        // token if none is cached, then asks the service to check rooms.
        Device device = mView.getApp().getCurrentDevice();
        if (device != null && DeviceFeatureChecks.hasAnyRyFeature(device)) {
            if (TextUtils.isEmpty(VideoConfig.getInstance().getToken(device.did))) {
                DeviceTokenHelper.fetchToken(device);
            }
            startRoomCheckService();
        }
    }

    @Override
    public void handleNotify(Notify notify) {
        // Video setup is attempted on every call, even when no push payload is present.
        initVideoIfNeeded();

        // 收到推送参数
        if (notify == null || notify.messageList == null || notify.messageList.isEmpty()) {
            LogHelper.debug("LiXian HomeActionImpl onNewIntent notify为空，无推送信息");
            return;
        }

        // Only the first message's JSON body is read. Its type picks the action below, and its did
        // names the device for video tasks.
        Notify.MessageBody body = JsonUtils.fromJson(notify.messageList.get(0).body, Notify.MessageBody.class);
        VideoChatTaskProcessor processor = new VideoChatTaskProcessor(mView.getContext(),
                body.did);
        byte type = body.type;
        if (type == 4) {
            // 公告消息
            LogHelper.printLog("LiXian -------------公告--------------");
            Intent intent = new Intent(mView.getContext(), NotifyActivity.class);
            intent.putExtra("data", notify);
            mView.getContext().startActivity(intent);

        } else if (type == 2) {
            // 微聊
            LogHelper.printLog("LiXian -------------微聊--------------");
            // Chat opens only if the current device's model supports it; otherwise the push is
            // just logged.
            if (DeviceModels.supportsChat(mView.getApp().getCurrentDevice().model)) {
                Intent intent = new Intent(mView.getContext(), ChatActivity.class);
                intent.putExtra("data", notify);
                mView.getContext().startActivity(intent);
            } else {
                LogHelper.debug("LiXian 此设备不存在微聊功能不处理 ");
            }

        } else if (type == 36) {
            // 远程拍照
            LogHelper.printLog("LiXian -------------远程拍照--------------");
            if (DeviceFeatureChecks.hasMOrSmFeature(mView.getApp().getCurrentDevice())) {
                Routers.open(mView.getContext(), "SecurityGuard://device/removeCamera");
            } else {
                LogHelper.debug("LiXian 此设备不存在远程拍照功能，不执行跳转");
            }

        } else if (type == 41) {
            // 支付购买结果
            LogHelper.printLog("LiXian -------------支付购买结果--------------");
            Routers.open(mView.getContext(), "SecurityGuard://memberRecorder");

        } else if (type == 11) {
            // 申请授权
            LogHelper.printLog("LiXian -------------申请授权--------------");
            AuthorityRequestManager.getInstance().refreshRequests();

        } else if (type == 12) {
            // 通过授权
            LogHelper.printLog("LiXian -------------通过授权--------------");
            // Granted authorization clears the server address kept by the application.
            AQSHApplication.getInstance().setServerAddress("");

        } else if (type == 38) {
            // For an RY type 3 device, the calling did is recorded before the room check runs.
            if (DeviceFeatureChecks.isRyType3(AQSHApplication.getInstance().getDevice(body.did))) {
                CallUtils.callingDid = body.did;
            }
            LogHelper.printLog("LiXian -------------视频通话请求--------------");
            processor.setDid(body.did);
            processor.checkRoom(body.time, body.room_num);

        } else if (type == 39) {
            LogHelper.printLog("LiXian -------------取消视频通话请求通知--------------");
            processor.videoCallCanceled(body.time, body.room_num);

        } else if (type == 40) {
            LogHelper.printLog("LiXian -------------单聊拒绝通话--------------");
            processor.rejectCall(body.time);

        } else if (type == 43) {
            LogHelper.debug("LiXian --------------日志上报服务器开关-----------------");
            // Turns remote log upload on or off, using the target URL given in the body.
            LogManager.getInstance().setRemoteTarget(body.debug_open, body.debug_url);

        } else if (type == 47) { // 更新RY日志配置
            User user = AQSHApplication.getInstance().getCurrentUser();
            // The RY log config is replaced only when a user is signed in, and is then marked as
            // not expired.
            if (user != null) {
                user.ry_config = body.ry_config;
                VideoConfig.getInstance().setRYLogConfigExpired(false);
            }
        } else if (type == 52) {
            // 跳转到白名单
            LogHelper.printLog("-------------跳转白名单--------------");
            Routers.open(mView.getContext(), "SecurityGuard://device_whitelist_active");
        } else if (type == 64) {
            LogHelper.info("点击人脸解锁推送");
            // Set before prompting, so the delayed prompt from onCreate is skipped.
            faceUnlockReceived = true;
            mView.promptFaceUnlock();
        } else {
            LogHelper.debug("LiXian 没有此类型推送类型 type = " + type);
        }
    }

    @Override
    public void startAdPolling() {
        // Polling is skipped entirely when this config check returns true.
        if (AppConfigHelper.isSupported(mView.getContext())) {
            return;
        }

        // The interval is in seconds and defaults to 60. It takes the second "_"-separated field
        // of the stored value instead, when there are at least four fields and that field parses
        // to 15 or more. For example, a_30_b_c gives 30 and a_10_b_c keeps 60. An unparseable
        // field reads as zero and also keeps 60.
        int span = 60;
        String s = PreferenceHelper.getDefault(mView.getContext()).getString("sybnone");
        if (!TextUtils.isEmpty(s)) {
            String[] str = s.split("_");
            if (str.length >= 4) {
                int time = ParseUtils.parseIntValueOrZero(str[1]);
                if (time >= 15) {
                    span = time;
                } else {
                    LogHelper.info("配置时间小于15秒");
                }
            } else {
                LogHelper.info("广告配置格式错误");
            }
        }

        // The first tick fires at once, then one every span seconds. Each tick asks the ad
        // refresher to query again.
        registerSubscription("reFindAdv", Observable.interval(0, span, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        LogHelper.printLog("--------------广告重新查询-----------------");
                        AdRefresher.refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.info("e=" + e.toString());
                    }
                }));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Two seconds after creation, prompts for face unlock unless a face-unlock push has
        // already been handled. The handler posts to the looper of the thread that calls onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!faceUnlockReceived) {
                    LogHelper.info("非打开人脸解锁通知");
                    mView.promptFaceUnlock();
                }
            }
        }, 2000);
    }

    @Override
    public void checkPositionCharge() {
        // Runs only when anti-lost is enabled, and queries member info for the current user's
        // unique id.
        if (AppConfigHelper.isAntiLostOn(mView.getContext())) {
            registerSubscription("findPositionChargeInfo", ApiClient.queryMembersInfo(mView.getApp().getCurrentUser().uniqueid, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<DevicePositionMemberResponse>() {
                @Override
                public void onNext(DevicePositionMemberResponse result) {
                    // With status 1 and non-empty data, keeps entries whose over_flag is 0 and
                    // stamps them with the current user id. It shows a reminder for each kept
                    // entry whose issub and isever are both 0, then clears and refills the table.
                    // Status 1 with empty data leaves the table as it is; any other status clears
                    // it.
                    if (result.status == 1) {
                        if (result.data != null && result.data.size() > 0) {
                            List<DevicePositionMemberEntry> entries = new ArrayList<>();
                            for (int i = 0; i < result.data.size(); i++) {
                                DevicePositionMemberEntry entry = result.data.get(i);
                                if (entry.over_flag == 0) {
                                    entry.userId = mView.getApp().getCurrentUser().userId;
                                    entries.add(entry);

                                    if (entry.issub == 0 && entry.isever == 0) {
                                        showChargeLimitDialog(entry.did, entry, result.remind_days);
                                    }
                                }
                            }

                            // Clearing before saving means the table holds only this response's
                            // entries. If none qualify, the table ends up empty.
                            BaseDao<DevicePositionMemberEntry> dao = new DevicePositionMemberDao();
                            // 清除
                            dao.clear();
                            if (entries.size() > 0) {
                                dao.saveAll(entries);
                            }
                        }

                    } else {
                        DevicePositionMemberDao dao = new DevicePositionMemberDao();
                        // 清除
                        dao.clear();
                    }
                }
            }));
        }
    }

}
