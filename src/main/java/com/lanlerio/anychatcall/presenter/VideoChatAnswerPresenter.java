/*
 * Drives the incoming-call screen: it rings and vibrates, shows who is calling, and either opens
 * the video call or closes the screen. onCreate reads the call extras from the view's intent and,
 * by room type, loads the caller's family entry (type "1") or the device's baby profile (other
 * types). The device is found from the part of roomId before the first underscore. onResume arms a
 * one-minute timer that hangs up, while handUp cancels it and starts AnyChatVideoChatActivity with
 * the same extras. A CancelCallEvent on the bus shows a reject message and hangs up one second
 * later.
 */
package com.lanlerio.anychatcall.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlerio.anychatcall.AnyChatVideoChatActivity;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.event.CancelCallEvent;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.base.IVideoChatAnswerAction;
import com.lanlerio.im.base.IVideoChatAnswerView;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VibrateHelp;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoChatAnswerPresenter extends BaseAction<IVideoChatAnswerView> implements IVideoChatAnswerAction {

    /**
     * Call extras copied from the intent in onCreate; enterVideoChat passes roomId, deviceId,
     * userName, token and deviceDid on unchanged.
     */
    private String token;
    private String roomId;
    private String deviceId;
    private String userName;
    private String roomType;
    private String startMan;
    private String deviceDid;

    /**
     * Runs the one-minute unanswered timeout armed in onResume; handUp, handOff and onDestroy
     * cancel it.
     */
    private Timer timer = new Timer();
    /**
     * Posts bus-driven work to the main thread, where the view calls are made.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public VideoChatAnswerPresenter(IVideoChatAnswerView view) {
        super(view);

        // On a CancelCallEvent the talking flag is cleared and the reject message shown at once,
        // then handOff runs one second later.
        registerSubscription(RxBus.getInstance().ofType(CancelCallEvent.class)
                .subscribe(new Action1<CancelCallEvent>() {
                    @Override
                    public void call(CancelCallEvent event) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                VideoConfig.getInstance().setOnTalking(false,"");
                                mView.showShortMessage(R.string.act_video_chat_txt_reject);
                            }
                        });

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handOff();
                            }
                        }, 1000);

                    }
                }));
    }

    /**
     * Stops the timeout and all sounds and vibration started in onCreate, whether or not the call
     * was answered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        MediaUtils.getInstance().stopAll();
        VibrateHelp.stop();
    }

    /**
     * Order matters: the ringtone is restarted, the extras are read, caller info is requested
     * asynchronously, then vibration starts; the caller-info lookups rely on roomId and startMan
     * read here.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // 停止铃声
        MediaUtils.getInstance().stopPlayingRingtones();
        // 播放铃声
        MediaUtils.getInstance().playingRingtones();

        // A missing extra is null; a null roomId makes getDeviceByRoomId log an error and find no
        // device, so no caller info is shown.
        Intent intent = mView.getIntent();
        token = intent.getStringExtra("lanlerio.io.Token");
        userName = intent.getStringExtra("lanlerio.io.UserName");
        deviceId = intent.getStringExtra("lanlerio.io.DeviceId");
        roomId = intent.getStringExtra("lanlerio.io.RoomId");
        roomType = intent.getStringExtra("lanlerio.io.RoomType");
        startMan = intent.getStringExtra("lanlerio.io.start_man");
        deviceDid = intent.getStringExtra("lanlerio.io.deivce.id");

        // Room type "1" shows the family member who started the call; any other value, including
        // null, falls back to the device's baby profile.
        if ("1".equals(roomType)) {
            findFamilyNumber();
        } else {
            findBabyInfo();
        }

        // 循环震动
        long[] time = new long[]{1000, 500, 1000, 500};
        // The pattern 1000, 500, 1000, 500 ms is passed with repeat index 0; onDestroy ends it
        // through VibrateHelp.stop.
        VibrateHelp.vComplicated(mView.getContext(), time, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each onResume schedules a new 60 000 ms (1000 * 60) timeout that clears the talking flag
        // and hangs up an unanswered call.
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This task runs on the Timer's own thread, not the main thread.
                    VideoConfig.getInstance().setOnTalking(false, "");
                    handOff();
                }
            }, 1000 * 60);
        }

        // Wakes the display each time the screen resumes.
        screenOn();
    }

    /**
     * Records roomId as the room in talk, gives a 60 ms vibration, stops the timeout so it cannot
     * hang up the answered call, then opens the call screen.
     */
    @Override
    public void handUp() {
        LogHelper.info("开始接听、、、、");
        VideoConfig.getInstance().setOnTalking(true, roomId);
        VibrateHelp.vSimple(mView.getActivity(), 60);
        if (timer != null) {
            timer.cancel();
        }
        enterVideoChat();
    }

    /**
     * Loads the baby profile for the device named in roomId. On status 1 the first data entry is
     * stored locally under the device did and returned; on any other status the cached copy is
     * deleted and an empty BabyInfo is returned. The mapping runs on the io scheduler, the result
     * is handled on the main thread, and errors are only logged.
     */
    public void findBabyInfo() {
        final Device device = getDeviceByRoomId();
        if (device == null) {
            return;
        }

        Observable<FindBabyInfoResponse> call = ApiClient.queryBabyInfo(device.didId, device.did);
        Subscription subscription = call
                .map(new Func1<FindBabyInfoResponse, BabyInfo>() {

                    @Override
                    public BabyInfo call(FindBabyInfoResponse findBabyInfoResponse) {
                        // The cached entry is read only to know whether there is one to delete
                        // when the query fails.
                        BabyInfo cacheBabyInfo = new BabyInfoDao().getBabyInfo(device.did);
                        if (findBabyInfoResponse.status == 1) {
                            BabyInfo  babyInfo = findBabyInfoResponse.data.get(0).parseBabyInfo();
                            babyInfo.setDid(device.did);

                            new BabyInfoDao().saveBabyInfo(babyInfo);
                            return babyInfo;
                        } else {
                            if (cacheBabyInfo != null) {
                                new BabyInfoDao().deleteBabyInfo(cacheBabyInfo.getDid());
                            }
                            return new BabyInfo();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BabyInfo>() {
                    @Override
                    public void call(BabyInfo babyInfo) {
                        handleBabyInfoRequest(babyInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogHelper.error("VideoChatAction 获取宝贝资料失败");
                    }
                });

        registerSubscription("findFamilyNumber", subscription);
    }

    public void findFamilyNumber() {
        User user = mView.getApp().getCurrentUser();
        Device device = getDeviceByRoomId();
        if (device == null || user == null) {
            return;
        }

        // Queries family members for the current user and device; the result is matched against
        // startMan in handleFamilyNumberRequest, and failures are only logged.
        Subscription subscription = ApiClient.queryFamilyMembers(user.getUserId(), device.did, "KHDIW")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FamilyMemberResponse>() {
                    @Override
                    public void call(FamilyMemberResponse familyMemberResponse) {
                        handleFamilyNumberRequest(familyMemberResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogHelper.info(throwable.toString());
                    }
                });
        registerSubscription("findDeviceFamilyInfo", subscription);
    }

    /**
     * Sends a hang-up command only for room type "0": the device code is the roomId text before
     * the first underscore, and roomId itself goes as the starting party, e.g. "abc_7" gives
     * device code "abc". roomId must be non-null on this path. Other room types send nothing, and
     * the screen is not closed here.
     */
    @Override
    public void rejectCall() {
        String userName;
        String mDevice_Code;
        String startMan;
        if ("0".equals(roomType)) {
            userName = mView.getApp().getCurrentUser().loginname;
            startMan = roomId;
            String[] mRoomIdStrings = roomId.split("\\_");
            if (mRoomIdStrings.length >= 1 && !TextUtils.isEmpty(mRoomIdStrings[0])) {
                mDevice_Code = mRoomIdStrings[0];

                String command = CommandBuilder.buildCommand(mDevice_Code, roomType, userName, startMan);
                LogHelper.info("编辑挂断指令：" + command);

                LogHelper.info("挂断指令发送中、、、、、、");
                this.registerSubscription(ApiClient.queryBaseCmd(command)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseCmdResponse>() {
                            @Override
                            public void call(BaseCmdResponse baseCmdResponse) {
                                LogHelper.info("挂断指令发送完成");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogHelper.info(throwable.toString());
                            }
                        }));
            }
        }
    }

    /**
     * Closes the screen without answering: a 60 ms vibration, the timeout stopped, then
     * VideoRoomCheckService is told to resume if the app is in the background, otherwise
     * notification 1001 is cancelled. It runs from the timeout, from the cancel event and through
     * the action interface.
     */
    @Override
    public void handOff() {
        VibrateHelp.vSimple(mView.getActivity(), 60);
        if (timer != null) {
            timer.cancel();
        }
        if (!NetworkUtils.isAppForeground(mView.getActivity())) {
            notifyResumeCheckRoomService(mView.getActivity());
        } else {
            NotificationManager nm = (NotificationManager) mView.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(1001);
            }
        }

        mView.finish();
    }

    /**
     * Returns the device whose did is the roomId text before the first underscore, e.g. "abc_7" or
     * "abc" gives did "abc". Returns null and logs when roomId is empty, starts with an underscore
     * or holds only underscores; it also returns null when the app knows no such device.
     */
    private Device getDeviceByRoomId() {
        Device device = null;

        // roomId 以设备 did 开头，以下划线分隔
        if (!TextUtils.isEmpty(roomId)) {
            String[] roomIdParts = roomId.split("\\_");
            if (!(roomIdParts.length <= 0 || TextUtils.isEmpty(roomIdParts[0]))) {
                device = mView.getApp().findDeviceByDid(roomIdParts[0]);
            } else {
                LogHelper.error("接听界面roomID错误！" + roomId);
            }

        } else {
            LogHelper.error("接听界面roomID为空！" + roomId);
        }

        return device;
    }

    /**
     * Loads the avatar as a circle-cropped bitmap, using the default icon as the placeholder and
     * on error; nothing happens when path is empty or the view has no avatar image.
     */
    private void loadHeadPortrait(String path) {
        if (!TextUtils.isEmpty(path) && mView.getIvAvatar() != null) {
            Glide.with(mView.getActivity())
                    .load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .transform(new CropCircleTransformation(mView.getActivity()))
                    .placeholder(R.drawable.video_default_ic)
                    .error(R.drawable.video_default_ic).into(mView.getIvAvatar());
        }
    }

    /**
     * Sent when the incoming-call screen closes while the app is in the background.
     */
    private void notifyResumeCheckRoomService(Context context) {
        Intent service = new Intent(context, VideoRoomCheckService.class);
        service.setAction("action.room.check.resume");
        context.startService(service);
    }

    /**
     * Passes the stored extras, but not roomType or startMan, to the call screen with the Answer
     * action, then finishes this screen.
     */
    private void enterVideoChat() {
        LogHelper.info("接听类型：单聊");
        Intent answerIntent = new Intent(mView.getContext(), AnyChatVideoChatActivity.class);
        answerIntent.setAction("lanlerio.act.action.Answer");
        answerIntent.putExtra("lanlerio.io.RoomId", roomId);
        answerIntent.putExtra("lanlerio.io.DeviceId", deviceId);
        answerIntent.putExtra("lanlerio.io.UserName", userName);
        answerIntent.putExtra("lanlerio.io.Token", token);
        answerIntent.putExtra("lanlerio.io.deivce.id", deviceDid);

        LogHelper.info("开始进入聊天界面");
        mView.getActivity().startActivity(answerIntent);
        exit();
    }

    // 短暂唤醒并点亮屏幕
    @SuppressWarnings("deprecation")
    private void screenOn() {
        PowerManager manager = (PowerManager) mView.getActivity().getSystemService(Context.POWER_SERVICE);
        if (manager == null) {
            return;
        }
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock switch the screen on rather than only
        // keep it on.
        PowerManager.WakeLock mWakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
        if (mWakeLock != null) {
            mWakeLock.acquire(3000);
            mWakeLock.release();
        }
    }

    private void exit() {
        mView.finish();
    }

    /**
     * Shows who is calling from the family list: the first entry whose login_name equals startMan
     * supplies the avatar. With no match, the nickname of the device named in roomId is shown and
     * the avatar is left unchanged. Nothing changes when the list is empty or roomId has no second
     * underscore-separated part, e.g. "abc" is skipped but "abc_7" is used.
     */
    private void handleFamilyNumberRequest(FamilyMemberResponse response) {
        boolean found = false;
        FamilyMemberEntry mCurrentAdmin = null;
        if (response != null && response.data != null && response.data.size() > 0) {
            if (!TextUtils.isEmpty(roomId)) {
                String[] roomIdParts = roomId.split("\\_");
                if (roomIdParts.length > 1 && !TextUtils.isEmpty(roomIdParts[0])) {
                    Iterator<FamilyMemberEntry> iterator = response.data.iterator();
                    while (iterator.hasNext()) {
                        FamilyMemberEntry item = iterator.next();
                        if (item != null && !TextUtils.isEmpty(startMan) && startMan.equals(item.login_name)) {
                            found = true;
                            mCurrentAdmin = item;
                            break;
                        }
                    }
                    if (found) {
                        TextView tvNickName = mView.getTvNickName();
                        if (tvNickName != null) {
                            // The name shown is startMan, the login name itself.
                            tvNickName.setText(startMan);
                        }
                        TextView tvTips = mView.getTvTips();
                        if (tvTips != null) {
                            tvTips.setText(R.string.video_chat_answer_intvite_tip);
                        }
                        loadHeadPortrait(mCurrentAdmin.path);
                    } else {
                        Device device = mView.getApp().findDeviceByDid(roomIdParts[0]);
                        if (device != null) {
                            TextView tvNickName = mView.getTvNickName();
                            if (tvNickName != null) {
                                tvNickName.setText(device.nickname);
                            }

                            TextView tvTips = mView.getTvTips();
                            if (tvTips != null) {
                                tvTips.setText(R.string.video_chat_answer_intvite_tip);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the device nickname and the baby photo, and only when the avatar view and device
     * exist. The URL is built from the base URL, device did and stored path, and stays null when
     * the profile has no path, so the placeholder remains. The signature is the id followed by
     * upload_time, e.g. id 5 with no upload time gives "5", so a new upload changes the cache key.
     */
    private void handleBabyInfoRequest(BabyInfo babyInfo) {
        Device device = getDeviceByRoomId();
        if (babyInfo != null && device != null && mView.getIvAvatar() != null) {
            String path = null;
            if (babyInfo.path != null) {
                path = ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), device.did, babyInfo.path);
            }

            String signature = babyInfo.getId() + "" + (babyInfo.upload_time == null ? "" : babyInfo.upload_time);
            ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
            request.setUrl(path);
            request.setSignature(signature);
            ImageLoader.HeaderBuilder headers = ImageLoader.HeaderBuilder.create();
            headers.setCookie(ApiClient.getCookieString());
            request.setHeaders(headers);
            request.setPlaceholderRes(R.drawable.video_default_ic);
            request.setErrorRes(R.drawable.video_default_ic);
            request.into(mView.getIvAvatar());

            TextView tvNickName = mView.getTvNickName();
            if (tvNickName != null) {
                tvNickName.setText(device.nickname);
            }

            TextView tvTips = mView.getTvTips();
            if (tvTips != null) {
                tvTips.setText(R.string.video_chat_answer_intvite_tip);
            }
        }
    }

}
