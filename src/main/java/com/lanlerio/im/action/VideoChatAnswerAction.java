/*
 * Runs the incoming video call answer screen. On create it reads the call parameters from the
 * launching intent, starts the ringtone and a looping vibration, and fills the view with caller
 * details: the family member who started a group call, or the baby and device for a one-to-one
 * call. On resume it schedules a 60-second auto hang-up and briefly wakes the screen. Answering
 * connects the Rong IM client, or reuses a live connection, then opens the group or single chat
 * activity and finishes this screen. The global VideoConfig talking flag is shared with the rest
 * of the app, and the text before the first underscore in the room ID serves as the device key.
 */
package com.lanlerio.im.action;

import app.net.api.subscriber.ErrorHandler;
import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;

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
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.event.CancelCallEvent;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.glide.GlideRoundTransform;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.activities.VideoChatActivity;
import com.lanlerio.im.activities.VideoGroupChatActivity;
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

import io.rong.imlib.RongIMClient;

import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoChatAnswerAction extends BaseAction<IVideoChatAnswerView> implements IVideoChatAnswerAction {

    /**
     * IM token from the intent; used to connect on answer and passed on to the chat activity.
     */
    private String token;
    private String userName;
    private String deviceId;
    /**
     * Room ID; the segment before the first underscore is looked up as a device key by several
     * methods.
     */
    private String roomID;
    /**
     * Value "1" selects the group path, both for which caller details load and for which chat
     * activity opens.
     */
    private String curRoomType;
    /**
     * Key for the cached IM token, which is cleared when connecting fails; also forwarded to the
     * chat activity.
     */
    private String did;
    /**
     * Set in onDestroy and checked in the IM callbacks, so a connect result that arrives after
     * teardown does not touch a finished view.
     */
    private boolean isDestroy;
    /**
     * Login name of the group call starter, matched against the family member list to pick name
     * and avatar.
     */
    private String startMan;

    /**
     * 1000 * 60 = 60,000 ms before the unanswered call is dropped.
     */
    private final int TIMING_TIME = 1000 * 60;//60秒,自动挂断

    /**
     * Set to null by cancelTimer; a cancelled java.util.Timer rejects new tasks, so the null check
     * in onResume keeps a cancelled timer from being scheduled again.
     */
    private Timer timer = new Timer();

    /**
     * Bound to the main looper so the bus subscriber can post view work onto the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Subscribes to CancelCallEvent: each event clears the talking flag and shows a toast right
     * away, then calls handOff after 1000 ms.
     */
    public VideoChatAnswerAction(IVideoChatAnswerView iView) {
        super(iView);

        registerSubscription(RxBus.getInstance().ofType(CancelCallEvent.class).subscribe(new Action1<CancelCallEvent>() {
            @Override
            public void call(CancelCallEvent cancelCallEvent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //修改全局状态
                        VideoConfig.getInstance().setOnTalking(false,"");
                        mView.showShortToast(R.string.act_video_chat_txt_answer_off);
                    }
                });
                //开始终结当前页面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handOff();
                    }
                }, 1000);
            }
        }, new ErrorHandler()));

    }


    /**
     * Marks the action destroyed first, then stops the auto hang-up timer, all media playback and
     * the vibration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        cancelTimer();
        MediaUtils.getInstance().stopAll();
        VibrateHelp.stop();
    }

    /**
     * Schedules a one-shot task that, after 60,000 ms without a cancel, clears the talking flag
     * and hangs up; the screen is also woken on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            timer.schedule(new TimerTask() {//启动定时器 自动挂断
                @Override
                public void run() {
                    //修改全局状态
                    VideoConfig.getInstance().setOnTalking(false, "");
                    handOff();
                }
            }, TIMING_TIME);
        }
        screenOn();
    }

    /**
     * Restarts the ringtone by stopping any current playback before starting it, then copies the
     * call extras into fields before choosing which caller details to load.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MediaUtils.getInstance().stopPlayingRingtones();
        MediaUtils.getInstance().playingRingtones();

        Intent intent = mView.getIntent();
        token = intent.getStringExtra("lanlerio.io.Token");
        userName = intent.getStringExtra("lanlerio.io.UserName");
        deviceId = intent.getStringExtra("lanlerio.io.DeviceId");
        roomID = intent.getStringExtra("lanlerio.io.RoomId");
        curRoomType = intent.getStringExtra("lanlerio.io.RoomType");
        startMan = intent.getStringExtra("lanlerio.io.start_man");
        did = intent.getStringExtra("lanlerio.io.did");

        if ("1".equals(curRoomType)) {//群聊，显示发起人信息
            findFamilyNumber();
        } else {//单聊，显示宝贝信息
            findBabyInfo();
        }

        /*
         停1秒，振0.5秒，再停1秒，再振0.5秒，循环
         */
        long[] pattern = {1000, 500, 1000, 500};
        VibrateHelp.vComplicated(mView.getContext(), pattern, 0);
    }

    /**
     * Cancels and nulls the timer; calling it again is a no-op, so handUp, handOff and onDestroy
     * can all call it in any order.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();//取消定时器
            timer = null;
        }
    }


    /**
     * Marks a call in progress for this room and cancels the auto hang-up before connecting, so
     * the timer cannot close the screen while the connection is in progress.
     */
    @Override
    public void handUp() {
        LogHelper.info("开始接听、、、、");

        VideoConfig.getInstance().setOnTalking(true, roomID);
        VibrateHelp.vSimple(mView.getActivity(), 60);

        cancelTimer();
        connectIM(token);
    }

    /**
     * With no network, starts the room check service with its resume action; with network, cancels
     * notification 1001. Either way the timer is stopped and the screen finishes.
     */
    @Override
    public void handOff() {
        VibrateHelp.vSimple(mView.getActivity(), 60);

        cancelTimer();
        if (!NetworkUtils.isNetworkAvailable(mView.getActivity())) {
            notifyResumeCheckRoomService(mView.getActivity());
        } else {
            NotificationManager manager = (NotificationManager) mView.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
            manager.cancel(1001);

        }

        exit();
    }


    /**
     * Sends a hang-up command built from the first room ID segment, e.g. "abc_123" gives "abc".
     * split always returns at least one element, so only an empty first segment stops here. The
     * response is only logged; this method does not close the screen.
     */
    @Override
    public void rejectCall() {
        String loginName = mView.getApp().getCurrentUser().loginname;

        // get the babyHot from roomID
        String[] array = roomID.split("\\_");
        if (array.length < 1 || TextUtils.isEmpty(array[0]))
            return;
        String babyHot = array[0];
        String disConnectCmd = CommandBuilder.buildHangUpCmd(babyHot, curRoomType, loginName, roomID);
        LogHelper.info("编辑挂断指令：" + disConnectCmd);
        LogHelper.info("挂断指令发送中、、、、、、");


        registerSubscription(ApiClient.queryBaseCmd(disConnectCmd).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                        LogHelper.info("挂断指令发送完成");
                    }
                }, new ErrorHandler()));
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; the lock is released right
     * after acquire, and the 3000 ms timeout only caps how long it could be held.
     */
    private void screenOn() {
        PowerManager powerManager = (PowerManager) mView.getActivity().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            PowerManager.WakeLock mWakelock =
                    powerManager.newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            "tag");
            if (mWakelock != null) {
                mWakelock.acquire(3000);
                mWakelock.release();
            }
        }
    }

    /**
     * If the client already reports CONNECTED it goes straight to the chat; otherwise it shows a
     * loading dialog and connects with the token.
     */
    private void connectIM(String token) {
        //已经连接IM
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            enterVideoChat();
        } else {
            mView.showLoadingDialog();
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    // Error code CONNECTED is treated as success and enters the chat; any other
                    // code clears the cached token for did, even if the screen is already
                    // destroyed, and closes the screen with a toast.
                    LogHelper.info("connectIM()->onError() errorCode=" + e.getValue() + "  msg=" + e.getMessage());
                    if (RongIMClient.ErrorCode.CONNECTED != e)
                        VideoConfig.getInstance().clearToken(did);
                    if (!isDestroy) {
                        if (RongIMClient.ErrorCode.CONNECTED == e) {
                            enterVideoChat();
                        } else {
                            mView.closeDialog();
                            mView.showShortToast("IM连接失败，errorCode=" + e.getValue() + "  msg=" + e.getMessage());
                            exit();
                        }
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    LogHelper.info("connectIM()->onTokenIncorrect()");
                    VideoConfig.getInstance().clearToken(did);
                    if (!isDestroy) {
                        mView.closeDialog();
                        mView.showShortToast("IM连接失败，Token不正确");
                        exit();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    LogHelper.info("connectIM()->onSuccess()");
                    mView.closeDialog();
                    if (!isDestroy) {
                        enterVideoChat();
                    }
                }
            });
        }
    }


    /**
     * Opens the group chat for room type "1" and the single chat otherwise, with the Answer action
     * and the room, device, user, token and did extras, then finishes this answer screen.
     */
    private void enterVideoChat() {

        Intent intent;

        if ("1".equals(curRoomType)) {
            LogHelper.info("接听类型：群聊");
            intent = new Intent(mView.getContext(), VideoGroupChatActivity.class);
        } else {
            LogHelper.info("接听类型：单聊");
            intent = new Intent(mView.getContext(), VideoChatActivity.class);
        }
        intent.setAction("lanlerio.act.action.Answer");
        intent.putExtra("lanlerio.io.RoomId", roomID);
        intent.putExtra("lanlerio.io.DeviceId", deviceId);
        intent.putExtra("lanlerio.io.UserName", userName);
        intent.putExtra("lanlerio.io.Token", token);
        intent.putExtra("lanlerio.io.did", did);

        LogHelper.info("开始进入聊天界面");

        mView.getActivity().startActivity(intent);

        exit();
    }

    private void exit() {
        mView.finish();
    }


    /**
     * Returns without loading anything when the room ID maps to no device. The mapping runs on the
     * io scheduler: status 1 saves the first data entry to the local store under this did and
     * returns it; any other status deletes the local record and returns an empty BabyInfo. A
     * failed request still calls handleBabyInfoRequest with null.
     */
    public void findBabyInfo() {
        final Device device = getDeviceByRoomId();
        if (device == null)
            return;
        registerSubscription("findFamilyNumber", ApiClient.queryBabyInfo(device.didId, device.did).map(new Func1<FindBabyInfoResponse, BabyInfo>() {
            @Override
            public BabyInfo call(FindBabyInfoResponse findBabyInfoResponse) {
                BabyInfoDao dao = new BabyInfoDao();
                BabyInfo exist = dao.findByDid(device.did);
                if (findBabyInfoResponse.status == 1) {
                    BabyInfo info = findBabyInfoResponse.data.get(0).parseBabyInfo();
                    info.setDid(device.did);
                    dao.save(info);//保存到本地
                    return info;
                } else {
                    if (exist != null)
                        dao.deleteByDid(exist.getDid());
                    return new BabyInfo();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BabyInfo>() {
            @Override
            public void call(BabyInfo babyInfo) {
                handleBabyInfoRequest(babyInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogHelper.error("VideoChatAction 获取宝贝资料失败");
                handleBabyInfoRequest(null);
            }
        }));
    }

    /**
     * Needs both a logged-in user and a device from the room ID, and otherwise returns. A failure
     * is only logged, so no caller details or fallback text appear.
     */
    public void findFamilyNumber() {
        final User currentUser = mView.getApp().getCurrentUser();
        final Device device = getDeviceByRoomId();
        if (device == null || currentUser == null)
            return;

        // Authority string passed to the member query as it stands.
        String authority = "KHDIW";
        registerSubscription("findDeviceFamilyInfo", ApiClient.queryFamilyMembers(currentUser.getUserId(), device.did, authority)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FamilyMemberResponse>() {
                    @Override
                    public void call(FamilyMemberResponse response) {
                        handleFamilyNumberRequest(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogHelper.info(throwable.toString());
                    }
                }));
    }


    /**
     * Needs a non-empty member list and a room ID with at least two segments: "abc_123" passes,
     * but "abc" returns early. The first member whose login_name equals startMan supplies the
     * avatar, and startMan is shown as the name.
     */
    private void handleFamilyNumberRequest(FamilyMemberResponse response) {
        if (response == null) return;
        // no family members
        if (response.data == null || response.data.size() <= 0) return;

        boolean skipImgInit = false;
        // get the babyHot from roomID
        if (TextUtils.isEmpty(roomID)) {
            return;
        }
        String[] array = roomID.split("\\_");
        if (array.length <= 1 || TextUtils.isEmpty(array[0])) {// The client does not receive the correct format
            return;
        }

        for (FamilyMemberEntry userRelation : response.data) {
            if (userRelation == null || TextUtils.isEmpty(startMan)) continue;
            if (!startMan.equals(userRelation.login_name)) continue;
            skipImgInit = true;
            TextView tvNickName = mView.getTvNickName();
            if (tvNickName != null) {
                tvNickName.setText(startMan);
            }
            TextView tvTips = mView.getTvTips();
            if (tvTips != null) {
                tvTips.setText(R.string.video_chat_answer_intvite_tip);
            }
            loadHeadPortrait(userRelation.path);
            break;
        }
        // fall back to the device nickname
        if (!skipImgInit) {
            Device mDevice = mView.getApp().getDevice(array[0]);
            if (mDevice == null) {
                return;
            }

            TextView tvNickName = mView.getTvNickName();
            if (tvNickName != null) {
                tvNickName.setText(mDevice.nickname);
            }
            TextView tvTips = mView.getTvTips();
            if (tvTips != null) {
                tvTips.setText(R.string.video_chat_answer_intvite_tip);
            }
        }
    }

    /**
     * Loads only when a path and an avatar view exist. The bitmap is round-transformed, and disk
     * caching stores the transformed result; the default icon is shown while loading and on error.
     */
    private void loadHeadPortrait(String path) {
        if (!TextUtils.isEmpty(path) && mView.getIvAvatar() != null) {
            Glide.with(mView.getActivity()).load(path).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .transform(new GlideRoundTransform(mView.getActivity()))
                    .placeholder(R.drawable.video_default_ic)
                    .error(R.drawable.video_default_ic)
                    .into(mView.getIvAvatar());
        }
    }

    /**
     * The avatar loads only when both info and a device exist; with null info, as after a failed
     * request, the device nickname and tip are still set.
     */
    private void handleBabyInfoRequest(BabyInfo info) {
        final Device device = getDeviceByRoomId();
        if (info != null && device != null) {
            if (mView.getIvAvatar() != null) {

                // Stays null when the baby has no image path.
                String headUrl = null;
                if (info.path != null) {
                    headUrl = ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), device.did, info.path);
                }
                // Cache signature made of the id followed by upload_time, or by nothing when
                // upload_time is null, so a new upload time gives a new signature.
                String signature = info.getId() + (info.upload_time == null ? "" : info.upload_time);

                ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
                request.setUrl(headUrl);
                request.setSignature(signature);

                ImageLoader.HeaderBuilder headers = ImageLoader.HeaderBuilder.create();
                // Sends the API client cookie with the image request.
                headers.setCookie(ApiClient.getCookieString());

                request.setHeaders(headers);
                request.setPlaceholderRes(R.drawable.video_default_ic);
                request.setErrorRes(R.drawable.video_default_ic);
                request.into(mView.getIvAvatar());
            }
        }
        // The device nickname is shown whether or not baby info arrived.
        if (device != null) {
            TextView tvNickName = mView.getTvNickName();
            if (tvNickName != null) {
                tvNickName.setText(device.nickname);
            }
        }
        TextView tvTips = mView.getTvTips();
        if (tvTips != null) {
            tvTips.setText(R.string.video_chat_answer_intvite_tip);
        }
    }

    /**
     * Returns the device keyed by the first room ID segment, e.g. "abc_123" looks up "abc". An
     * empty room ID or an empty first segment such as "_123" is logged and gives null.
     */
    private Device getDeviceByRoomId() {
        if (!TextUtils.isEmpty(roomID)) {
            String[] array = roomID.split("\\_");
            if (array.length > 0 && !TextUtils.isEmpty(array[0])) {
                return mView.getApp().getDevice(array[0]);
            }
            LogHelper.error("接听界面roomID错误！" + roomID);
            return null;
        }
        LogHelper.error("接听界面roomID为空！" + roomID);
        return null;
    }


    /**
     * Starts VideoRoomCheckService with the resume action; handOff calls this only when no network
     * is available.
     */
    private void notifyResumeCheckRoomService(Context context) {
        Intent intent = new Intent(context, VideoRoomCheckService.class);
        intent.setAction("action.room.check.resume");
        context.startService(intent);
    }


}
