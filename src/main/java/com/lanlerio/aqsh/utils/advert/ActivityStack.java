/*
 * Tracks every activity through Application lifecycle callbacks and uses that state to decide when
 * to pop up a full-screen advert dialog, to handle in-app push broadcasts and to react to call
 * events. Activities are pushed on create and removed on destroy in one static stack; its top is
 * read as the foreground screen, and any entry implementing MainView counts as a logged-in
 * session. A stop that is not followed by a pause before the next start marks a return from
 * background, which starts an ad session: canShowAd gates it, loadThirdPartyAd does the first
 * fill, a 3-second timer limits it, and failed loads retry through scheduleAd. The notify receiver
 * is registered while a BaseActivity is resumed. The constructor registers the instance on
 * EventBus so that onEvent gets call events.
 */
package com.lanlerio.aqsh.utils.advert;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.mzule.activityrouter.router.Routers;
import com.zenrimex.cloud.JCCallItem;
import com.lanlerio.anychatcall.AnyChatAnswerActivity;
import com.lanlerio.anychatcall.AnyChatVideoChatActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.AdvertiseManager;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.bus.VoidCallback;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.analytics.AnalyticsLogger;
import com.lanlerio.aqsh.event.AppEventBus;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.main.MainActivity;
import com.lanlerio.aqsh.main.MainView;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.authority.authorModel.AccountApplyTipFragment;
import com.lanlerio.aqsh.ui.fun.authority.authorModel.AuthorityRequestManager;
import com.lanlerio.aqsh.ui.model.Notify;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AdConfigLoader;
import com.lanlerio.aqsh.utils.AdvertiseUtils;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.ScoreDialogHelper;
import com.lanlerio.im.activities.VideoChatActivity;
import com.lanlerio.im.activities.VideoChatAnswerActivity;
import com.lanlerio.im.activities.VideoGroupChatActivity;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.JcVideoChatActivity;
import com.lanlerio.jccall.JcVideoChatAnswerActivity;
import com.lanlerio.jccall.JcZXVideoChatActivity;
import com.lanlerio.jccall.JcZXVideoChatAnswerActivity;
import com.lanlerio.jccall.JcZXVideoGroupChatActivity;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.event.LoginEvent;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sdk.cmd.tip.ShutdownCommandHelper;

/**
 * The dialog, its view, the three subscriptions and the dialogShown, timeoutReached and adAttempts
 * values form one ad session, which onActivityStarted resets. Only the activity stack, the notify
 * cache and its timestamp are static, so only they are shared across instances.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityStack implements Application.ActivityLifecycleCallbacks, SurfaceHolder.Callback {
    /**
     * Time of the last cached broadcast payload. The receiver compares it with now to decide
     * whether the 2000 ms dedup window has expired.
     */
    private static long lastNotifyTime;
    /**
     * Pushed in onActivityCreated and removed in onActivityDestroyed. peek() is read as the
     * foreground activity, and Stack.peek throws EmptyStackException when nothing has been pushed.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    /**
     * Raw payloads seen in the current dedup window. Cleared when 2000 ms have passed since the
     * last addition or when it holds more than 50 entries.
     */
    private static List<String> notifyCache = new ArrayList<>();
    /**
     * Created lazily in showAdDialog and set back to null by dismissAd, so each ad session builds
     * a fresh dialog.
     */
    private Dialog adDialog;
    /**
     * 3-second timer that ends an ad session if no ad has loaded. It is replaced each time
     * startTimeoutTimer runs.
     */
    private Subscription timerSubscription;
    /**
     * Display countdown started once an ad has loaded. It closes the dialog after the configured
     * number of seconds.
     */
    private Subscription dialogTimerSubscription;
    /**
     * Author-dialog RxBus subscription. It is replaced on each type-11 broadcast, so at most one
     * is live.
     */
    private Subscription eventSubscription;
    /**
     * Set once an ad has loaded, by startDialogCountdown or bindBuyMember. While it is true, the
     * 3-second timeout leaves the dialog open.
     */
    private boolean dialogShown;
    /**
     * Set by the 3-second timer. Once it is true, scheduleAd stops starting retries.
     */
    private boolean timeoutReached;
    /**
     * Inflated dialog layout. It is reused across retries in one session and dropped by dismissAd.
     */
    private View adView;
    /**
     * 是否后台运行
     */
    private boolean inBackground = false;
    /**
     * Number of CallUtils.login attempts made from onActivityResumed. It is capped at 5 and reset
     * to 0 only by a successful LOGIN event.
     */
    private int jfRetryCount;
    private Activity lastStartedActivity;
    /**
     * Never added to in this class. It is passed to AdvertiseManager, and the index returned
     * through showSanjiAd is read from it.
     */
    final List<Advertise2> advertises = new ArrayList<>(5);
    /**
     * Fill attempts made by scheduleAd in the current session. The first attempt gets the
     * skip-self handling, and no new attempt is posted once the count reaches 4.
     */
    int adAttempts;
    /**
     * 视频播放工具
     */
    MediaPlayer mediaPlayer;
    /**
     * Holder of the video surface. surfaceChanged uses this field, not its own argument, as the
     * player display.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Local file of the current video ad. It must be set before the surface reports its size,
     * because surfaceChanged reads it as the data source.
     */
    private String videoPath;

    /**
     * initEmpty runs only when AdConfigLoader.enabled is set. EventBus registration happens in
     * both cases, so onEvent always receives call events.
     */
    public ActivityStack(Context context) {
        if (AdConfigLoader.enabled) {
            initEmpty(context);
        } else {
            LogHelper.info("禁止显示谷歌广告");
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Records a payload and restarts the dedup window. Both the list and the timestamp are static,
     * so every instance shares them.
     */
    private void cacheNotify(String data) {
        notifyCache.add(data);
        lastNotifyTime = System.currentTimeMillis();
    }

    private void initEmpty(Context context) {
    }

    /**
     * 开启倒计时处理
     */
    private void startTimeoutTimer() {
        // Any running timer is cancelled first, so only one timeout is live. After 3 s the session
        // is marked as timed out, which stops scheduleAd retries, and the dialog is closed only if
        // no ad has loaded yet (dialogShown false). An error in the timer takes the same path.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        timeoutReached = true;
                        if (!dialogShown) {
                            LogHelper.info("弹窗广告倒计时结束3s");
                            dismissAd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        timeoutReached = true;
                        if (!dialogShown) {
                            LogHelper.info("弹窗广告倒计时错误3s");
                            dismissAd();
                        }
                    }
                });
    }

    /**
     * Called once an ad has loaded. It marks dialogShown so the 3-second timeout no longer closes
     * the dialog, then replaces any countdown with a timer of the stored appadshow seconds (5 if
     * unset). dismissAd runs when that timer fires or fails. type selects the log line;
     * showSanjiDialog passes 1.
     */
    private void startDialogCountdown(Context context, final int type) {
        dialogShown = true;
        if (dialogTimerSubscription != null && !dialogTimerSubscription.isUnsubscribed()) {
            dialogTimerSubscription.unsubscribe();
        }

        LogHelper.info("弹窗广告倒计时开始");
        dialogTimerSubscription = Observable.timer(PreferenceHelper.getDefault(context).getIntOr("appadshow", 5), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);

                        if (type == 0) {
                            LogHelper.info("关闭弹窗广告谷歌");
                            Activity activity = activityStack.peek();
                        } else {
                            LogHelper.info("关闭弹窗广告其他");
                        }

                        dismissAd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissAd();
                    }
                });
    }

    /**
     * Ends the ad session. Dismissing fires the dismiss listener, which releases the video player,
     * and dismiss is wrapped because it can throw when the window is already gone. Nulling adView
     * and adDialog makes the next session inflate and build them again. Both timers are cancelled
     * so neither fires into a later session.
     */
    private void dismissAd() {
        if (adDialog != null && adDialog.isShowing()) {
            try {
                adDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adView = null;
        adDialog = null;

        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        if (dialogTimerSubscription != null && !dialogTimerSubscription.isUnsubscribed()) {
            dialogTimerSubscription.unsubscribe();
        }
    }

    /**
     * stop is wrapped because MediaPlayer throws IllegalStateException in some states. The finally
     * block still releases and nulls the player, so surfaceChanged starts from an empty field.
     */
    private void closePlayer() {
        LogHelper.info("closePlayer");
        try {
            if (mediaPlayer != null) {
                LogHelper.info("停止播放");
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Returns the live stack itself, not a copy, so callers share it and can change it. getStack
     * and getInstance return the same object.
     */
    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * The live activity stack (top is the activity in front); the same as getActivityStack.
     */
    public static Stack<Activity> getStack() {
        return activityStack;
    }

    /**
     * Despite its name, this returns the activity stack, not an ActivityStack.
     */
    public static Stack<Activity> getInstance() {
        return activityStack;
    }

    /**
     * The session counts as logged in when any live activity implements MainView. The scan runs
     * from the bottom of the stack and returns on the first match.
     */
    private boolean isUserLoggedIn() {
        for (Activity activity : activityStack) {
            if (activity instanceof MainView) {
                LogHelper.info("------------用户已登录------------");
                return true;
            }
        }

        LogHelper.info("------------用户未登录------------");
        return false;
    }

    /**
     * Exact string match against the payloads cached in the current window. The 2000 ms expiry is
     * applied by the receiver before this is called.
     */
    private boolean isDuplicate(String data) {
        if (notifyCache.contains(data)) {
            LogHelper.info("30s内重复的通知消息不处理");
            return true;
        }

        return false;
    }

    /**
     * Shared click handler for image and video ads. It records the click for adv and logs an
     * analytics event; the dialog stays open.
     */
    private void onThirdPartyAdClick(final Advertise2 adv, Activity activity) {
        AdvertiseUtils.recordClick(activity, adv);
        ShutdownCommandHelper.logEvent(activity, "三基点击");
    }

    /**
     * First fill of a session, called from onActivityStarted. AdvertiseManager reads the qpgg
     * configuration line and calls back with a platform code, an index into advertises, or onNoAd.
     * Unlike scheduleAd, this neither calls requestFill nor counts an attempt.
     */
    private void loadThirdPartyAd(String adline, final Activity activity) {
        AdvertiseManager.showAdvert(activity, advertises, 0, adline, "qpgg", new AdvertiseManager.AdvertiseCallback() {
            @Override
            public void showThirdPartyAd(int platform) {
                LogHelper.info("------------显示第三方广告------------");

                // Each listed platform code goes to its matching onAdType hook; any other code is
                // ignored.
                switch (platform) {
                    case 4:
                        LogHelper.info("------------显示广告瑞安------------");
                        onAdType4(activity);
                        break;
                    case 6:
                        onAdType6(activity);
                        break;
                    case 8:
                        LogHelper.info("------------显示广告谷歌------------");
                        onAdType8(activity);
                        break;
                    case 9:
                        onAdType9(activity);
                        break;
                    case 12:
                        onAdType12(activity);
                        break;
                    case 13:
                        onAdType13(activity);
                        break;
                    case 14:
                        onAdType14(activity);
                        break;
                }
            }

            /**
             * 显示三基广告
             * @param index
             */
            @Override
            public void showSanjiAd(int index) {
                // Only this new object with ad_pos 0 is passed to clearAdState; the advert that is
                // then shown is a different object taken from the list.
                Advertise2 adv = new Advertise2();
                adv.ad_pos = 0;
                AdvertiseUtils.clearAdState(adv);

                // An index at or past the end of the list, or a null entry, shows no dialog.
                if (advertises.size() > index) {
                    //把这个广告拿出来填充
                    Advertise2 ad = advertises.get(index);
                    if (ad != null) {
                        LogHelper.info("---------------显示广告三基弹窗---------------" + index);
                        showSanjiDialog(activity, ad);
                    }
                }
            }

            @Override
            public void onNoAd() {
                LogHelper.info("------------不显示广告--------------");
            }
        });
    }

    final void onAdType4(Activity activity) {

    }

    final void onAdType6(Activity activity) {

    }

    final void onAdType8(Activity activity) {

    }

    final void onAdType9(Activity activity) {

    }

    final void onAdType12(Activity activity) {

    }

    final void onAdType13(Activity activity) {

    }

    final void onAdType14(Activity activity) {

    }

    /**
     * Switches the dialog layout to the surface view and hides the image parts. Playback starts
     * later, when surfaceChanged fires for this holder, using the videoPath set by the caller.
     * setFixedSize asks the surface for a 320×220 buffer.
     */
    private void showVideoAd(Advertise2 adv, final Activity activity) {
        LogHelper.info("视频广告path:" + videoPath);

        SurfaceView surfaceView = adView.findViewById(R.id.surface);
        surfaceView.setVisibility(View.VISIBLE);
        adView.findViewById(R.id.adsRl).setVisibility(View.GONE);
        adView.findViewById(R.id.iv_dialog_adv).setVisibility(View.GONE);

        surfaceHolder = surfaceView.getHolder();
        // Registering this object as the callback is what sends surfaceChanged to the player setup
        // below.
        surfaceHolder.addCallback(this);
        surfaceHolder.setFixedSize(320, 220);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThirdPartyAdClick(adv, activity);
            }
        });

    }

    private void subscribeAuthorEvents() {
        // Any earlier subscription is cancelled first, because each type-11 broadcast calls this
        // method again. Only action-101 events of type 1 with a non-empty device list can open the
        // dialog.
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }

        eventSubscription = RxBus.getInstance().ofType(AppEventBus.class)
                .filter(new Func1<AppEventBus, Boolean>() {
                    @Override
                    public Boolean call(AppEventBus appEventBus) {
                        return appEventBus.action == 101;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<AppEventBus>() {
                    @Override
                    public void onNext(AppEventBus appEventBus) {
                        super.onNext(appEventBus);

                        if (appEventBus.type == 1) {
                            if (appEventBus.devices != null && !appEventBus.devices.isEmpty()) {
                                Activity activity = activityStack.peek();
                                // The dialog needs a BaseActivity on top, a MainView somewhere in
                                // the stack, and a top activity that is not MainActivity.
                                if (activity != null && activity instanceof BaseActivity) {
                                    BaseActivity baseActivity = (BaseActivity) activity;

                                    if (ActivityStack.this.isUserLoggedIn()) {
                                        if (!(baseActivity instanceof MainActivity)) {
                                            AuthorityRequestManager.getInstance().showAuthorDialog(appEventBus.devices, baseActivity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void registerNotifyReceiver(Activity activity) {
        // Priority 500 sets this receiver's place among ordered-broadcast receivers, so that it
        // can abort what it handles. Only senders holding the permission returned by getAppPackage
        // are delivered.
        IntentFilter filter=new IntentFilter();
        filter.addAction(NotifyReceiver.NotifyService.getNewMessageAction());
        filter.setPriority(500);
        activity.registerReceiver(notifyReceiver, filter
                , NotifyReceiver.NotifyService.getAppPackage(activity), null);
    }

    private void unregisterNotifyReceiver(Activity activity) {
        // Mirrors registerNotifyReceiver, which onActivityResumed calls only for a BaseActivity.
        // The catch absorbs the exception thrown when the receiver is not registered for this
        // activity.
        if (activity instanceof BaseActivity) {
            try {
                activity.unregisterReceiver(notifyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void requestFill(Context context) {
        // Logs one analytics event for each fill request that scheduleAd's callbacks get back.
        ShutdownCommandHelper.logEvent(context, "填充请求");
    }

    /**
     * Handles app push broadcasts while a BaseActivity is resumed. A payload repeated within the
     * dedup window is dropped; a new one is cached and then parsed, and the type in its first
     * message body picks the action. Types 11, 12 and 64 abort an ordered broadcast so that
     * lower-priority receivers don't handle it too; other types pass through. Any parse or lookup
     * failure, such as an empty message list, is caught and logged.
     */
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra(NotifyReceiver.NotifyService.getDataExtraKey());
            try {
                // Example: last cached at t=1000 ms and a new arrival at t=3500 ms gives 2500 ≥
                // 2000, so the cache is cleared and the message is treated as new even if it is
                // identical.
                if (Math.abs(lastNotifyTime - System.currentTimeMillis()) >= 2000 || notifyCache.size() > 50) {
                    notifyCache.clear();
                    LogHelper.info("新通知距离上次超过2s或缓存消息超过50不过滤");
                }

                if (isDuplicate(msg)) {
                    if (isOrderedBroadcast()) {
                        abortBroadcast();
                    }
                    return;
                }

                LogHelper.info("添加拦截通知到缓存");
                cacheNotify(msg);

                // The outer JSON holds a message list. Only the body string of its first element
                // is decoded, as a second JSON document, into a MessageBody.
                Notify f_push = JsonUtils.fromJson(msg, Notify.class);
                List<Notify.Message> messages = f_push.messageList;
                Notify.MessageBody body = JsonUtils.fromJson(messages.get(0).body, Notify.MessageBody.class);

                if (body.type == 11) {
                    LogHelper.printLog("-------------当前页面查询辅管理员申请(主管理员查询辅管理员申请)--------------");
                    // The action-101 subscription is set up before loadApplyAuthorList runs, so
                    // any such event posted during the load reaches the subscriber.
                    ActivityStack.this.subscribeAuthorEvents();
                    AuthorityRequestManager.getInstance().loadApplyAuthorList();

                    if (isOrderedBroadcast()) {
                        abortBroadcast();
                    }
                } else if (body.type == 12) {
                    LogHelper.printLog("-------------当前页面，辅管理员通过，重新加载设备列表--------------");

                    if (!TextUtils.isEmpty(body.did)) {
                        int answer = -1;
                        // Status 2, 3 and 4 map to tip answers 0, 1 and 2. Any other status leaves
                        // -1 and shows no tip, but the server address is still updated from did.
                        switch (body.status) {
                            case 2:
                                answer = 0;
                                break;
                            case 3:
                                answer = 1;
                                break;
                            case 4:
                                answer = 2;
                                break;
                        }

                        if (answer != -1) {
                            Activity peek = activityStack.peek();
                            if (peek != null && peek instanceof BaseActivity) {
                                AccountApplyTipFragment.newInstance(answer, body.nick_name).show(((BaseActivity) peek).getSupportFragmentManager(), null);
                            }
                        }

                        AQSHApplication.getInstance().setServerAddress(body.did);
                    }
                    if (isOrderedBroadcast()) {
                        abortBroadcast();
                    }

                } else if (body.type == 64) {
                    // Type 64 asks the top BaseActivity to look up pending face-lock requests.
                    // Nothing is shown if the top activity is of another kind.
                    LogHelper.info("app运行中收到人脸解锁推送");
                    // 人脸解锁
                    Activity peek = activityStack.peek();
                    if (peek != null && peek instanceof BaseActivity) {
                        ((BaseActivity) peek).findAllFaceLockRequest();
                    }

                    if (isOrderedBroadcast()) {
                        abortBroadcast();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.printLog("---------------权限---------------");
            }
        }
    };

    /**
     * 切屏广告
     */
    private void saveAdShowTime(PreferenceHelper pref) {
        // Called from every onActivityStopped, so canShowAd measures its gap from the last time
        // any activity stopped, not from the last ad shown.
        pref.putLong2("SHOW_DIALOG_ADVERTISEMENT_TIME", System.currentTimeMillis());
    }

    private void showAdDialog(View advView, Activity activity) {
        // The dialog is built only when none exists: full screen through MATCH_PARENT in both
        // directions, anchored end-bottom at offset 0. The dismiss listener is set on every call,
        // so the player is released whenever the dialog closes. show is skipped for a finishing
        // activity or a dialog that is already visible, which lets a retry swap the content inside
        // the same open dialog.
        if (adDialog == null) {
            adDialog = new Dialog(activity, com.lanlerio.sekyo.R.style.ActionSheetDialogStyle);
            adDialog.setContentView(advView);
            Window dialogWindow = adDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.x = 0; // 新位置X坐标
                lp.y = 0; // 新位置Y坐标
                dialogWindow.setAttributes(lp);
            }
        }

        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closePlayer();
            }
        });
        if (!activity.isFinishing() && !adDialog.isShowing()) {
            adDialog.show();
        }
    }

    /**
     * 请求填充
     *
     * @param activity
     * @param showPlatform
     */
    private void scheduleAd(final Activity activity, final int showPlatform) {
        // Retry path after a failed load; the failure callback in showSanjiDialog calls it with
        // showPlatform 1. It does nothing for a null or finishing activity, after the 3-second
        // timeout has fired, or once adAttempts has reached 4.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (timeoutReached) {
            LogHelper.info("倒计时结束");
            return;
        }

        if (adAttempts >= 4) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is raised inside the UI-thread runnable, so the limit check above sees
                // the value from the attempts that have already run.
                adAttempts++;

                LogHelper.info("显示广告下个弹窗");

                String adline = PreferenceHelper.getDefault(activity).getString("qpgg");

                // On the first attempt, the entries from index 4 are scanned for the first one
                // whose mapped type differs from showPlatform, and chooseIndex = i - 5 is stored.
                // Example: entries A and B at 4 and 5, where A maps to showPlatform and B does
                // not, give i=5, chooseIndex 0, logged as 1. If A already differs, -1 is stored.
                // If every entry matches, nothing is stored.
                if (adAttempts == 1) {//第一次填充，需要跳过自己
                    LogHelper.info("第一次填充，跳过自身");

                    String splitAd[] = adline.split("_");
                    int startIndex = 4;
                    // A line with 4 or fewer parts, or a non-positive part 3, ends the attempt
                    // here, with the counter already raised and no fill requested.
                    if (splitAd.length <= startIndex || ParseUtils.parseIntValueOrZero(splitAd[startIndex - 1]) <= 0) {
                        return;
                    }
                    int chooseIndex = -1;
                    for (int i = startIndex; i < splitAd.length; i++) {
                        int type = AdvertiseManager.mapAdType(-1, splitAd[i], "");
                        if (type != showPlatform) {
                            chooseIndex = i - (startIndex + 1);
                            PreferenceHelper.getDefault(activity).putInt2("qpggADV_CHOOSE_INDEX_NEXT", chooseIndex);
                            break;
                        }
                    }
                    LogHelper.info("第一次填充广告的位置：" + (chooseIndex + 1));
                }

                // Same callback shape as loadThirdPartyAd, but each result first logs requestFill,
                // and the call goes through showAdvertWithRules with its final flag set to true.
                AdvertiseManager.showAdvertWithRules(activity, advertises, 0, adline, "qpgg", new AdvertiseManager.AdvertiseCallback() {
                    @Override
                    public void showThirdPartyAd(int type) {
                        requestFill(activity);

                        switch (type) {
                            case 4:
                                LogHelper.info("------------显示广告瑞安------------");
                                onAdType4(activity);
                                break;
                            case 6:
                                onAdType6(activity);
                                break;
                            case 8:
                                LogHelper.info("------------显示广告谷歌------------");
                                onAdType8(activity);
                                break;
                            case 9:
                                onAdType9(activity);
                                break;
                            case 12:
                                onAdType12(activity);
                                break;
                            case 13:
                                onAdType13(activity);
                                break;
                            case 14:
                                onAdType14(activity);
                                break;
                        }
                    }

                    @Override
                    public void showSanjiAd(int index) {
                        requestFill(activity);

                        if (advertises.size() > index) {
                            //把这个广告拿出来填充
                            Advertise2 ad = advertises.get(index);
                            if (ad != null) {
                                LogHelper.info("---------------显示广告三基弹窗---------------" + index);

                                showSanjiDialog(activity, ad);
                            }
                        }
                    }

                    @Override
                    public void onNoAd() {
                        LogHelper.info("------------不显示广告--------------");
                    }
                }, true);
            }
        });
    }

    /**
     * 显示三基弹窗
     */
    final void showSanjiDialog(final Activity activity, final Advertise2 adv) {
        // Shows one advert from the list in the shared dialog. The view is inflated once per
        // session and reused on retries; the image part is shown and the adsRl container is
        // hidden. A successful load starts the display countdown, and a failure calls scheduleAd
        // for the next candidate. The dialog opens at the end of this method, before the image or
        // video has finished loading.
        ShutdownCommandHelper.logEvent(activity, "三基请求");
        if (adView == null) {
            adView = LayoutInflater.from(activity).inflate(com.lanlerio.sekyo.R.layout.dialog_adv, (ViewGroup) activity.getWindow().getDecorView(), false);
        }
        final RelativeLayout igAdsRl = adView.findViewById(R.id.adsRl);
        igAdsRl.setVisibility(View.GONE);
        final ImageView ivAdv = adView.findViewById(R.id.iv_dialog_adv);
        ivAdv.setVisibility(View.VISIBLE);
        final View skip = adView.findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAd();
            }
        });

        ivAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThirdPartyAdClick(adv, activity);
            }
        });

        final TextView tv_member_price = adView.findViewById(R.id.tv_member_price);


        // Each failure can post another fill attempt, so a chain of failures is bounded by
        // adAttempts and by the 3-second timeout.
        VoidCallback loadFailure = new VoidCallback() {

            @Override
            public void call() {
                LogHelper.info("----------------后台广告加载失败----------------");
                scheduleAd(activity, 1);
            }
        };

        // The skip button only appears once content has loaded; markShown and the display
        // countdown also wait for this point.
        VoidCallback loadSuccess = new VoidCallback() {

            @Override
            public void call() {
                LogHelper.info("----------------后台广告加载成功----------------");
                skip.setVisibility(View.VISIBLE);
                bindBuyMember(tv_member_price, activity);
                AdvertiseUtils.markShown(adv);

                ShutdownCommandHelper.logEvent(activity, "三基显示");
                startDialogCountdown(activity, 1);
            }
        };


        if (AccountHelper.isVideoAd(adv)) {
            LogHelper.info("显示视频广告");
            // A video advert needs a local file that exists. A missing path or file counts as a
            // load failure, and no download is attempted here.
            if (TextUtils.isEmpty(adv.local) || !new File(adv.local).exists()) {
                LogHelper.info("视频广告不存在");
                loadFailure.call();
            } else {
                // videoPath is assigned before showVideoAd registers the surface callback, so
                // surfaceChanged finds it set.
                videoPath = adv.local;
                showVideoAd(adv, activity);
                loadSuccess.call();
            }
        } else {
            // The local copy is preferred over the remote URL. The GIF check still reads
            // ad_img_url, so a local file is routed by the suffix of its remote name.
            String url = TextUtils.isEmpty(adv.local) ? adv.ad_img_url : adv.local;

            LogHelper.info("adv.local=" + url);
            //gif用这个
            if (adv.ad_img_url.endsWith(".gif")) {
                // Both listener methods return false, so Glide still applies the image or the
                // error to ivAdv after the callbacks run.
                Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (loadFailure != null) {
                            loadFailure.call();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (loadSuccess != null) {
                            loadSuccess.call();
                        }
                        return false;
                    }
                }).into(ivAdv);
            } else {
                ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
                request.setContext(activity);
                request.setUrl(url);
                request.setOnFailure(loadFailure);
                request.setOnSuccess(loadSuccess);
                request.setSignature(url);
                request.into(ivAdv);
            }

        }

        showAdDialog(adView, activity);
    }

    /**
     * 立即购买
     *
     * @param tv_member_price
     * @param activity
     */
    private void bindBuyMember(TextView tv_member_price, final Activity activity) {
        // Also sets dialogShown, so the timeout won't close a loaded ad. The buy button is shown
        // only when AppConfigHelper allows it; tapping it closes the ad before resolving and
        // starting the buy-member route.
        this.dialogShown = true;

        if (AppConfigHelper.isShowEnabled(activity)) {
            tv_member_price.setVisibility(View.VISIBLE);
            tv_member_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAd();

                    Intent intent = Routers.resolve(activity, "SecurityGuard://buyMember");
                    activity.startActivity(intent);
                }
            });
        } else {
            tv_member_price.setVisibility(View.GONE);
        }
    }

    /**
     * Gate for an ad on return from background. The qpgg line is split on '_' and must have more
     * than 4 parts with a positive part 3; part 1 is the minimum gap in seconds since the stored
     * time. Example: part 1 = 30 and a time stored 10,000 ms ago give 10,000 < 30,000, so no ad.
     * With no stored time the default is 0, the gap is the whole clock value, and the ad is
     * allowed.
     */
    private boolean canShowAd(String adline, Activity activity) {
        PreferenceHelper pref = PreferenceHelper.getDefault(activity);
        if (TextUtils.isEmpty(adline)) {
            LogHelper.info("没有切屏广告配置");
            return false;
        } else {
            String splitAd[] = adline.split("_");
            if (splitAd.length <= 4 || ParseUtils.parseIntValueOrZero(splitAd[3]) <= 0) {
                LogHelper.info("没有切屏广告平台");
                return false;
            }

            long showTime = pref.getLongOr("SHOW_DIALOG_ADVERTISEMENT_TIME", 0);
            int ad0 = ParseUtils.parseIntValueOrZero(splitAd[1]);

            LogHelper.printLog("-----------------------切屏ad0=" + ad0);

            // Math.abs makes a stored time later than now, for example after a clock change, still
            // count as an elapsed gap.
            long abs = Math.abs(showTime - System.currentTimeMillis());
            LogHelper.printLog("-----------------------切屏abs=" + abs);
            if (abs < ad0 * 1000) {
                LogHelper.info("-------------广告时间间隔未到，不显示广告--------------");
                return false;
            }
        }

        return true;
    }

    /**
     * Every activity is pushed, not only BaseActivity ones. Creating a BaseActivity also clears
     * inBackground.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (logEnabled) {
            LogHelper.info("--------------onActivityCreate--------------" + activity);
        }
        activityStack.push(activity);
        if (activity instanceof BaseActivity) {
            inBackground = false;
        }

    }

    /**
     * Runs three independent checks in order: phone-info collection, the rating dialog, and the
     * background-return ad. inBackground is cleared in onActivityPaused and set in
     * onActivityStopped, so it is true here only when no pause came between the last stop and this
     * start. An in-app switch from A to B runs A paused, B started, then A stopped, so B sees
     * false.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (logEnabled) {
            LogHelper.info("--------------onActivityStarted--------------" + activity);
        }

        if (activity instanceof BaseActivity) {
            lastStartedActivity = activity;
            BaseActivity baseActivity = (BaseActivity) activity;
            if (!BaseActivity.mCollectioning && isUserLoggedIn()) {
                //计算时间
                PreferenceHelper pref = PreferenceHelper.getDefault(baseActivity.getContext());
                // An unset START_LOGIN_TIME reads as -1, which gives a huge diff, so collection is
                // posted. With phoneinfo 24 the threshold is 24*60*60*1000 = 86,400,000 ms.
                long sTime = pref.getLongOr("START_LOGIN_TIME", -1);

                int updateTimeHour = pref.getIntOr("phoneinfo", 24);
                try {
                    long diffTime = Math.abs(sTime - System.currentTimeMillis());
                    if (diffTime >= updateTimeHour * 60 * 60 * 1000) {

                        LogHelper.info("---------发送收集手机信息事件----------");
                        RxBus.getInstance().post(new AnalyticsLogger(101));
                    } else {
                        LogHelper.info("---------跳过发送收集手机信息事件----------");
                    }
                } catch (Exception e) {
                    LogHelper.printLog(e);
                }
            } else {
                LogHelper.info("---------跳过发送收集手机信息事件----------");
            }
        }

        if (isUserLoggedIn()) {
            LogHelper.info("------------用户已登录-----------");
            PreferenceHelper pref = PreferenceHelper.getDefault(activity);
            boolean hasScored = pref.getBoolean("HAS_SCORED");
            boolean hasRefused = pref.getBoolean("HAS_REFUSED");
            long showTime = pref.getLong("SHOW_SCORE_TIME");

            //拒绝过评分则间隔7天，否则间隔3天
            long show_score_dialog_period = hasRefused ? 604800000L : 259200000L;
            LogHelper.info("--------------------------" + show_score_dialog_period);
            // The rating dialog shows only if the user has never scored and the elapsed time
            // exceeds the period. Example: refused, and last shown 5 days ago, gives 5 days < 7,
            // so no dialog.
            if (!hasScored && Math.abs(showTime - System.currentTimeMillis()) > show_score_dialog_period) {
                LogHelper.info("-------------显示评分弹框--------------");
                try {
                    ScoreDialogHelper.showScoreDialog(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (hasScored) {
                    LogHelper.info("--------------用户已评分--------------");
                } else {
                    LogHelper.info("--------------三天内已显示过评分弹框--------------");
                }
            }

        }

        // Video-call screens block the ad only while a call is active (isOnPhone); otherwise they
        // are treated like any other activity.
        boolean skipAdCondition = activity instanceof VideoChatAnswerActivity ||
                activity instanceof VideoChatActivity ||
                activity instanceof VideoGroupChatActivity ||
                activity instanceof AnyChatVideoChatActivity ||
                activity instanceof AnyChatAnswerActivity ||
                activity instanceof JcVideoChatAnswerActivity ||
                activity instanceof JcVideoChatActivity ||
                activity instanceof JcZXVideoChatAnswerActivity ||
                activity instanceof JcZXVideoChatActivity ||
                activity instanceof JcZXVideoGroupChatActivity;
        skipAdCondition = skipAdCondition && VideoConfig.getInstance().isOnPhone();
        if (inBackground && !skipAdCondition) {
            LogHelper.info("-----------APP从后台启动，可以显示弹窗广告------------");
            // These two steps run on every background return, before any of the ad checks.
            // dismissAd closes any dialog left over from an earlier session.
            NotifyReceiver.subscribe(activity);
            dismissAd();

            if (!AppConfigHelper.isSupported(activity)) {
                if (activity instanceof BaseActivity) {
                    if (isUserLoggedIn() && !VideoConfig.getInstance().isOnPhone()) {
                        BaseActivity baseActivity = (BaseActivity) activity;
                        if (baseActivity.showDialogAdv()) {
                            PreferenceHelper pref = PreferenceHelper.getDefault(activity);
                            String adline = pref.getString("qpgg");

                            if (!canShowAd(adline, activity)) {
                                return;
                            }

                            // Session state is reset before the first fill, so an earlier timeout
                            // or attempt count can't block this session's retries. The 3-second
                            // timer starts right after the first fill request.
                            dialogShown = false;
                            adAttempts = 0;
                            timeoutReached = false;

                            loadThirdPartyAd(adline, activity);
                            startTimeoutTimer();
                        }
                    }
                }
            }
        } else {
            LogHelper.info("-----------APP内部跳转，不可以显示弹窗广告------------");
        }
    }

    /**
     * Each resumed BaseActivity registers the notify receiver, paired with the unregister in
     * onActivityPaused. While a user is logged in, the app has jf access and jfChecked is false,
     * CallUtils.login is retried on each resume, up to 5 times; the count is reset only when
     * onEvent sees a successful login.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (logEnabled) {
            LogHelper.info("--------------onActivityResumed--------------" + activity);
        }

        if (activity instanceof BaseActivity) {
            registerNotifyReceiver(activity);

            BaseActivity baseActivity = (BaseActivity) activity;

            if (baseActivity.hasLogined()) {
                if (AQSHApplication.getInstance().hasJfAccess()
                        && !AQSHApplication.jfChecked) {
                    LogHelper.info("有菊风功能，且菊风未登录:" + jfRetryCount);
                    if (jfRetryCount < 5) {
                        CallUtils.login(AQSHApplication.getInstance().getCurrentUser());
                        jfRetryCount++;
                    }
                }
            }
        }
        // AQSHApplication.currentActivity is cleared when AccountHelper disallows this activity;
        // it is never set in this class.
        if (!AccountHelper.isActivityAllowed(activity)) {
            AQSHApplication.currentActivity = null;
        }
    }

    /**
     * Clearing inBackground here tells an in-app switch apart from leaving the app, because the
     * next activity's start runs before this one stops.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (logEnabled) {
            LogHelper.info("--------------onActivityCreate--------------" + activity);
        }
        unregisterNotifyReceiver(activity);
        inBackground = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (logEnabled) {
            LogHelper.info("--------------onActivitySaveInstanceState--------------" + activity);
        }
    }

    /**
     * Every stop marks the app as possibly in the background and stamps
     * SHOW_DIALOG_ADVERTISEMENT_TIME. If another activity of the app pauses before the next start,
     * the flag is cleared again.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (logEnabled) {
            LogHelper.info("--------------onActivityStopped--------------" + activity);
        }
        inBackground = true;

        PreferenceHelper pref = PreferenceHelper.getDefault(activity);
        saveAdShowTime(pref);
    }

    /**
     * remove takes out this exact activity wherever it sits in the stack, not just the top one.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (logEnabled) {
            LogHelper.info("--------------onActivityDestroyed--------------" + activity);
        }

        inBackground = false;
        activityStack.remove(activity);
    }

    /**
     * Field initializers run before the constructor body, so this is already true when any
     * callback logs, even though it is declared last.
     */
    private boolean logEnabled = true;

    /**
     * Receives call events through the EventBus registration in the constructor. LOGOUT and LOGIN
     * keep AQSHApplication.jfChecked in step with the login result, which gates the retries in
     * onActivityResumed. CALL_REMOVE clears the talking state, and CALL_ADD opens the answer
     * screen on the top activity only when jcEventActCount is 0 or less.
     */
    @Subscribe
    public void onEvent(CallEvent event) {
        if (event.getType() == CallEvent.CallEventType.LOGOUT) {
            AQSHApplication.jfChecked = false;
            LogHelper.info("菊风退出登录");
        } else if (event.getType() == CallEvent.CallEventType.LOGIN) {
            LoginEvent loginEvent = (LoginEvent) event;
            if (loginEvent.loginSuccess) {
                AQSHApplication.jfChecked = true;
                LogHelper.info("菊风登录成功");
                jfRetryCount = 0;
            }
        } else if (event.getType() == CallEvent.CallEventType.CALL_REMOVE) {
            VideoConfig.getInstance().setOnTalking(false, "");
        } else if (AQSHApplication.jcEventActCount <= 0 && event.getType() == CallEvent.CallEventType.CALL_ADD) {
            LogHelper.info("收到拨打 jcEventActCount=" + AQSHApplication.jcEventActCount);
            Stack<Activity> activityStack = getActivityStack();
            Activity activity = activityStack.peek();
            if (activity != null) {
                // Without an active call item there is no ticket, so no answer screen is shown.
                JCCallItem activeCallItem = JcCallManager.getInstance().callUtils.getActiveCallItem();
                if (activeCallItem != null) {
                    String ticket = activeCallItem.getTicket();
                    LogHelper.info("菊风ticket:" + ticket);
                    CallUtils.showAnswerScreen(activity, false, ticket, null);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Creates a new player each time the surface reports a size, releasing any previous one, and
     * plays videoPath on a loop into surfaceHolder. prepare is synchronous, and any failure, such
     * as an unreadable file, is printed and leaves the player unstarted. The player is stopped and
     * released by closePlayer, through the dialog's dismiss listener.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is released here; the player lives until the dialog is dismissed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
