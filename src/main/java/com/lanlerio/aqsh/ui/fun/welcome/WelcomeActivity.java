/*
 * Shows the launch screen, decides from a stored underscore-separated config whether an ad may
 * appear, and displays a cached image, GIF or local video ad before opening the login screen, or
 * the guide on a first launch. onCreate starts the chain: it reads cached ads on an io thread and
 * passes them to onAdsLoaded. onAdsLoaded checks shouldShowAd and asks AdvertiseManager to pick a
 * source, and a picked cached ad goes through showAd; a failed ad load walks through showNextAd
 * for up to four retries. Jumps to login go through jumpRunnable on one main-thread Handler.
 * jumpIfReady moves on only when the screen is visible and no ad is showing, and jumpToLogin also
 * refuses while paused and starts login at most once. The flags advShowing, paused, loginStarted
 * and firstLaunch are shared by callbacks, timers and lifecycle methods, so a new path must set
 * them the same way.
 */
package com.lanlerio.aqsh.ui.fun.welcome;

import com.lanlerio.aqsh.utils.AccountHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.event.AdRefresher;
import com.lanlerio.aqsh.event.MemberChangeEvent;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.bus.VoidCallback;
import com.lanlerio.aqsh.cache.db.AdvertiseManager;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.guide.GuideActivity;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.utils.AdConfigLoader;
import com.lanlerio.aqsh.utils.AdvertiseUtils;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.advert.ActivityStack;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;
import app.net.api.subscriber.ErrorHandler;
import sdk.cmd.tip.ShutdownCommandHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements SurfaceHolder.Callback only for the video ad: playVideoAd registers this activity on
 * the surface, and surfaceChanged starts playback.
 */
public class WelcomeActivity extends BaseActivity implements SurfaceHolder.Callback {

    // 会员价格按钮
    TextView memberPriceView;
    /**
     * Created with the activity on the main thread, so every runnable posted here runs on the UI
     * thread; onDestroy clears all of its messages, including the anonymous timers that
     * cancelJumpTimer cannot remove.
     */
    private Handler handler = new Handler();
    /**
     * Set by jumpToLogin before it starts LoginActivity, so the several timers that can reach it
     * (the 3-second fallback, the ad countdown, scheduleJump) start login only once.
     */
    private boolean loginStarted = false;
    /**
     * True between onPause and onResume; jumpToLogin and checkFirstStart do nothing while it is
     * set, and onResume triggers the jump or the guide again when it clears it.
     */
    private boolean paused = false;
    /**
     * Set in initPreferences; while it is true, scheduleJump posts nothing, so timer jumps from
     * skipAd and the skip buttons do not apply.
     */
    private boolean firstLaunch = false;
    // 广告图片View
    ImageView advImage;
    // 当前广告信息
    private Advertise2 currentAd;
    /**
     * Counts showNextAd attempts: values 1 to 4 run a retry, and the next call skips ads instead.
     * It is never reset here, so the limit covers the activity's whole life.
     */
    private int retryCount;
    // 广告播放视图
    private SurfaceHolder surfaceHolder;
    // 广告视频路径
    private String videoPath;
    // 广告播放器
    MediaPlayer player;
    // 跳过广告按钮
    AppCompatImageButton skipButton;

    /**
     * True from an ad's success callback until its countdown ends, it is skipped, or a removal
     * event arrives; jumpIfReady refuses to jump while it is set, which keeps the 3-second
     * fallback from cutting an ad short.
     */
    private boolean advShowing;
    // 是否在广告倒计时中
    private boolean adCountingDown;
    // 广告列表
    private List<Advertise2> adList = new ArrayList<>();

    /**
     * 延时跳转runnable
     */
    private Runnable jumpRunnable = new Runnable() {
        // One shared instance, so cancelJumpTimer can remove it by identity; the ad countdown and
        // the 3-second fallback also call run() directly instead of posting it.
        @Override
        public synchronized void run() {
            jumpIfReady();
        }
    };

    /**
     * 跳转登录界面
     */
    private void jumpToLogin() {
        LogHelper.info("跳转登录页面：mFinished=" + loginStarted + "mPause=" + paused);

        // A jump while paused is dropped rather than deferred; onResume calls skipAd again when no
        // ad is showing, and that posts a fresh jump.
        if (!loginStarted && !paused) {
            loginStarted = true;
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            // finish takes the welcome screen off the back stack, so pressing back from login does
            // not return here.
            finish();
        }
    }

    /**
     * 3秒后进入下个界面
     */
    private void enterAfterDelay() {
        LogHelper.info("没有广告，3秒后进入下个界面");
        // Fallback posted in onCreate next to the ad load: after 3000 ms it runs jumpIfReady,
        // which returns at once if an ad has started by then and otherwise moves on when nothing
        // was shown.
        cancelJumpTimer();
        // This anonymous runnable is not jumpRunnable, so later cancelJumpTimer calls leave it
        // queued; only removeCallbacksAndMessages in onDestroy drops it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogHelper.info("没有广告，进入下个界面");
                adCountingDown = false;
                jumpRunnable.run();
            }
        }, 3000);
    }

    private void initPreferences() {
        // Runs from onCreate before any ad work, so the account and the firstLaunch flag are set
        // before loadCachedAds or skipAd read them.
        AccountHelper.initAccount(AQSHApplication.getInstance());

        PreferenceHelper pref = PreferenceHelper.getDefault(this);

        long scoreShowTime = pref.getLongOr("SHOW_SCORE_TIME", 0);

        int versionNum = pref.getIntOr("HAVE_GIVE_FIVE_STAR_VERSION", 0);

        // 显示评分的时间为0或者给过五星的版本小于16
        if (scoreShowTime == 0 || versionNum < 16) {
            // HAVE_GIVE_FIVE_STAR_VERSION is not written here, so while it stays below 16 this
            // reset repeats on every start and the score time keeps moving to now.
            pref.putLong2("SHOW_SCORE_TIME", System.currentTimeMillis());
            // 已经评分的标识
            pref.putBoolean2("HAS_SCORED", false);
            // 拒绝评分的标识
            pref.putBoolean2("HAS_REFUSED", false);
        }

        int cacheVersion = pref.getIntOr("CACHE_VERSION_CODE", 0);
        // 之前缓存的版本小于16
        if (cacheVersion < 16) {
            // 设置开机自启动的时间
            pref.putInt2("AUTO_START_TIP_TIME", 0);
            // 设置关闭开机自启动页面的时间
            pref.putLong2("CLOSE_AUTO_START_DIALOG_TIME", 0L);
            // 已经设置开机自启动
            pref.putBoolean2("HAVE_SET_AUTO_START", false);
        }

        // Written after the check, so the auto-start reset runs only on a start that finds an
        // older value: a stored 0 triggers the reset, then 16 is saved and the next start skips
        // it.
        pref.putInt2("CACHE_VERSION_CODE", 16);

        // GuideActivity stores LAST_VERSION_SHOW_GUIDER when the guide ends; until then a start
        // shows the guide instead of jumping to login.
        firstLaunch = pref.getIntOr("LAST_VERSION_SHOW_GUIDER", 0) < 16;
        if (firstLaunch) {
            checkFirstStart();
        }
    }

    /**
     * 加载缓存的广告
     */
    private void loadCachedAds() {
        LogHelper.info("--------------加载缓存广告----------------");

        // The device value only starts the chain; the query arguments are fixed at 0, 0 and do not
        // use it. The read runs on an io thread and the result arrives on the main thread, where
        // onAdsLoaded can touch views.
        Subscription subscription =
            Observable.just(getApp().getCurrentDevice())
                .flatMap(new Func1<Device, Observable<List<Advertise2>>>() {
                    @Override
                    public Observable<List<Advertise2>> call(Device device) {
                        return AdvertiseManager
                            .getAdsByPosition(0, 0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Advertise2>>() {
                    @Override
                    public void onNext(List<Advertise2> advertiseList) {
                        super.onNext(advertiseList);
                        LogHelper.info("缓存广告加载成功");
                        onAdsLoaded(advertiseList);
                    }

                    @Override
                    public void onError(Throwable e1) {
                        super.onError(e1);
                        LogHelper.info("首页加载广告异常 onError");
                        // A failed read still goes through onAdsLoaded with null, so the config
                        // check runs and can schedule the jump.
                        onAdsLoaded(null);
                    }
                });

        registerSubscription("loadAdvertisementAction", subscription);

        // Called right after subscribing, so it is not ordered after the cache read and does not
        // feed this read's result.
        AdRefresher.refresh();
    }

    /**
     * 点击广告
     */
    private void onAdClicked() {
        LogHelper.info("-----------广告被点击了----------");

        // A click before an ad is chosen, or on an ad without ad_url, does nothing; the click is
        // counted only when handleAdClick runs.
        if (currentAd != null) {
            LogHelper.info("-----------点击广告-----------" + currentAd);

            if (!TextUtils.isEmpty(currentAd.ad_url)) {
                // 处理广告点击事件
                AdvertiseUtils.handleAdClick(getContext(), currentAd);

                ShutdownCommandHelper.trackEvent(getContext(), "三基点击");
            }
        }
    }

    /**
     * 处理加载到的广告
     *
     * @param advertiseList 广告列表，加载失败时为null
     */
    private void onAdsLoaded(List<Advertise2> advertiseList) {
        // A failed load clears advShowing. adList is still replaced, even with null, and later
        // callbacks index into it.
        if (advertiseList == null) {
            advShowing = false;
        }

        adList = advertiseList;

        PreferenceHelper pref = PreferenceHelper.getDefault(getContext());

        // The newqdygg preference holds the underscore-separated ad config. When shouldShowAd
        // returns false it has already scheduled the jump, so returning here is enough.
        String config = pref.getString("newqdygg");

        // 如果返回true，继续执行广告逻辑
        if (!shouldShowAd(config)) {
            return;
        }

        showThirdPartyAd(config);
    }

    /**
     * 按配置显示广告
     */
    private void showThirdPartyAd(String config) {
        // AdvertiseManager chooses the source from the config and answers through the callback: a
        // numeric type for a third-party source, a list position for a cached ad, or onNoAd.
        AdvertiseManager
            .showAdvert(this, adList,
                0, config,
                "newqdygg",
                new AdvertiseManager.AdvertiseCallback() {
                    @Override
                    public void showThirdPartyAd(int type) {
                        LogHelper.info("------------显示第三方广告------------");
                        // A type with no case is ignored, like onNoAd below, which only logs; in
                        // both cases the 3-second fallback from enterAfterDelay is what leaves the
                        // screen.
                        switch (type) {
                            case 8:
                                LogHelper.info("------------显示广告谷歌------------");
                                showGoogleAd();
                                break;
                            case 6:
                                showTypeSixAd();
                                break;
                            case 9:
                                showTypeNineAd();
                                break;
                            case 12:
                                showTypeTwelveAd();
                                break;
                            case 13:
                                showTypeThirteenAd();
                                break;
                            case 14:
                                showTypeFourteenAd();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void showSanjiAd(int position) {
                        LogHelper.info("------------显示广告三基------------");
                        // position indexes adList, the list stored in onAdsLoaded; ad_pos is set
                        // to 0 before the selection is recorded.
                        currentAd = adList.get(position);
                        currentAd.ad_pos = 0;
                        AdvertiseUtils.recordAdSelected(currentAd);
                        // showAd changes views, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAd(PreferenceHelper.getDefault(getContext()), currentAd);
                            }
                        });
                    }

                    @Override
                    public void onNoAd() {
                        LogHelper.info("------------不显示广告--------------");
                    }
                });
    }

    /**
     * 播放视频广告
     */
    private void playVideoAd() {
        LogHelper.info("视频广告path:" + videoPath);

        // Only prepares the surface. Playback begins in surfaceChanged once the surface exists and
        // reads videoPath, which showAd sets before calling this.
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceView.setVisibility(View.VISIBLE);

        findViewById(R.id.adsRl).setVisibility(View.GONE);
        advImage.setVisibility(View.GONE);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Fixes the surface buffer at 320 by 220 pixels whatever the view's size.
        surfaceHolder.setFixedSize(320, 220);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });
    }

    /**
     * 打开移除广告事件监听
     */
    private void listenForAdRemoval() {

        // Subscribed in onCreate before any ad can show, so a removal event that arrives during an
        // ad ends it.
        Subscription subscription = RxBus.getInstance().ofType(MemberChangeEvent.class)
            .map(new Func1<MemberChangeEvent, MemberChangeEvent>() {
                @Override
                public MemberChangeEvent call(MemberChangeEvent event) {
                    return passThrough(event);
                }

                public MemberChangeEvent passThrough(MemberChangeEvent event) {
                    return event;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<MemberChangeEvent>() {
                @Override
                public void onNext(MemberChangeEvent memberChangeEvent) {
                    super.onNext(memberChangeEvent);
                    // 104为移除广告通知
                    if (104 == memberChangeEvent.eventType) {
                        // Clearing paused and advShowing and forcing mIsVisible lets jumpIfReady
                        // pass its checks when the 500 ms timer from scheduleJump fires, even in
                        // the middle of an ad.
                        paused = false;
                        advShowing = false;
                        mIsVisible = true;
                        scheduleJump();
                    }
                }
            });

        registerSubscription("registerRemoveAdvListener", subscription);
    }

    private void cancelJumpTimer() {
        // Removes only pending posts of jumpRunnable; the anonymous timers from enterAfterDelay
        // and startAdCountdown stay queued.
        handler.removeCallbacks(jumpRunnable);
    }

    /**
     * 记录广告显示时间
     */
    private void recordAdShownTime(PreferenceHelper pref) {
        // shouldShowAd compares the current time with this timestamp to enforce the minimum gap
        // between ads.
        pref.putLong2("SG_LAST_WELCOME_ADV", System.currentTimeMillis());
    }

    /**
     * 显示广告
     *
     * @param pref 偏好设置
     * @param adv  广告
     */
    private void showAd(final PreferenceHelper pref, final Advertise2 adv) {
        // 统计三基请求
        ShutdownCommandHelper.trackEvent(getContext(), "三基请求");

        // 广告加载失败
        final VoidCallback onErrorCallback = new VoidCallback() {
            @Override
            public void call() {
                // Both the video and the image path fail through here: advShowing is cleared and
                // showNextAd(1) tries another source, passing 1 as the type to pass over on the
                // first retry.
                LogHelper.info("--------------启动页广告加载失败-----------------");
                advShowing = false;
                showNextAd(1);
            }
        };

        // 广告加载成功
        final VoidCallback onSuccessCallback = new VoidCallback() {
            @Override
            public void call() {
                LogHelper.info("--------------启动页广告加载成功-----------------");
                // On success both the skip button and the member-price view appear,
                // SG_LAST_WELCOME_ADV is stamped, advShowing blocks jumpIfReady, and the countdown
                // that ends the ad starts.
                skipButton.setVisibility(View.VISIBLE);
                showSkipButton();
                recordAdShownTime(pref);
                AdvertiseUtils.recordAdShown(currentAd);
                ShutdownCommandHelper.trackEvent(getContext(), "三基显示");
                advShowing = true;
                startAdCountdown(pref, 1);
            }
        };

        // Skipping clears the ad flags and posts the normal 500 ms jump. The countdown runnable
        // stays queued, and if it fires later, loginStarted stops a second login.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adCountingDown = false;
                advShowing = false;
                scheduleJump();
            }
        });

        View advRl = findViewById(R.id.welcome_adv_rl);

        if (advRl != null) {
            advRl.setVisibility(View.VISIBLE);
        }

        // 视频广告
        if (AccountHelper.isVideoAd(adv)) {
            LogHelper.info("显示视频广告");
            String localfath;

            // Reads currentAd rather than adv; both callers pass currentAd, so they are the same
            // object. An empty local path or a missing file counts as a load failure.
            if (TextUtils.isEmpty(currentAd.local) || !new File(currentAd.local).exists()) {
                LogHelper.info("视频广告不存在");
                onErrorCallback.call();
            } else {
                localfath = currentAd.local;
                videoPath = localfath;
                playVideoAd();
                // Success is reported as soon as the surface is set up, before the player
                // prepares, so a playback error in surfaceChanged does not reach the retry path.
                onSuccessCallback.call();
            }
        } else {
            advImage.setVisibility(View.VISIBLE);
            String url;
            // 设置广告图片URL，优先本地图片
            if (TextUtils.isEmpty(adv.local)) {
                url = adv.ad_img_url;
            } else {
                url = adv.local;
            }

            LogHelper.info("adv.local=" + url);

            // gif图片
            if (adv.ad_img_url.endsWith(".gif")) {
                Glide.with(getApplicationContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (onErrorCallback != null) {
                                onErrorCallback.call();
                            }
                            // Returning false leaves Glide's default handling in place, so on
                            // success Glide still puts the drawable into advImage itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (onSuccessCallback != null) {
                                onSuccessCallback.call();
                            }
                            return false;
                        }
                    })
                    .into(advImage);
            } else {
                // 加载广告图片，如果失败调用onErrorCallback回调，如果加载成功调用onSuccessCallback回调
                ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
                request.setContext(getApplicationContext());
                request.setUrl(url);
                request.setOnFailure(onErrorCallback);
                request.setOnSuccess(onSuccessCallback);
                request.setSignature(url);
                request.into(advImage);
            }

            // The click listener is attached whether or not the load succeeds; onAdClicked then
            // checks currentAd.
            advImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });
        }
    }

    /**
     * 显示下个广告
     */
    private void showNextAd(int nextType) {
        // Activity正在结束时不处理
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // retryCount is checked and incremented on the UI thread, so at most four retries
                // run and any later failure goes to skipAd.
                if (retryCount < 4) {
                    retryCount++;
                    LogHelper.info("显示广告下个");
                    String config = PreferenceHelper.getDefault(getContext()).getString("newqdygg");

                    // The first retry walks the config from index 4 and saves the first source
                    // whose mapped type differs from nextType as newqdyggADV_CHOOSE_INDEX_NEXT,
                    // stored as index minus 5; e.g. if entry 4 matches and entry 5 differs, choose
                    // is 0 and the log shows 1.
                    if (retryCount == 1) {
                        LogHelper.info("第一次填充，跳过自身");
                        String[] iCfg = config.split("_");
                        // A config with fewer than five parts, or with a switch at index 3 that is
                        // not positive, returns without showing or scheduling anything.
                        if (iCfg.length <= 4 || ParseUtils.parseIntValueOrZero(iCfg[3]) <= 0) {
                            return;
                        }
                        int choose = -1;
                        for (int i = 4; i < iCfg.length; i++) {
                            int type = AdvertiseManager.mapAdType(-1, iCfg[i], "");

                            // If every entry maps to nextType, choose stays -1 and nothing is
                            // saved.
                            if (type != nextType) {
                                choose = i - 5;
                                PreferenceHelper.getDefault(getContext()).putInt2("newqdyggADV_CHOOSE_INDEX_NEXT", choose);
                                break;
                            }
                        }
                        LogHelper.info("第一次填充广告的位置：" + (choose + 1));
                    }
                    // The trailing true is passed to showAdvertWithRules. Here onNoAd skips
                    // straight to the jump instead of only logging.
                    AdvertiseManager
                        .showAdvertWithRules(WelcomeActivity.this, adList,
                            0, config,
                            "newqdygg",
                            new AdvertiseManager.AdvertiseCallback() {
                                @Override
                                public void showThirdPartyAd(int type) {
                                    LogHelper.info("------------显示第三方广告------------");
                                    // Each retry that reaches a source is counted as a fill
                                    // request before dispatch.
                                    trackFillRequest(getContext());
                                    switch (type) {
                                        case 6:
                                            showTypeSixAd();
                                            break;
                                        case 8:
                                            LogHelper.info("------------显示广告谷歌------------");
                                            showGoogleAd();
                                            break;
                                        case 9:
                                            showTypeNineAd();
                                            break;
                                        case 12:
                                            showTypeTwelveAd();
                                            break;
                                        case 13:
                                            showTypeThirteenAd();
                                            break;
                                        case 14:
                                            showTypeFourteenAd();
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void showSanjiAd(int position) {
                                    LogHelper.info("------------显示广告三基------------");
                                    trackFillRequest(getContext());
                                    currentAd = adList.get(position);
                                    showAd(PreferenceHelper.getDefault(getContext()), currentAd);
                                }

                                @Override
                                public void onNoAd() {
                                    LogHelper.info("------------不显示广告--------------");
                                    advShowing = false;
                                    skipAd();
                                }
                            }, true);
                } else {
                    advShowing = false;
                    skipAd();
                }
            }
        });
    }

    /**
     * 显示会员价格按钮，点击后跳过广告
     */
    private void showSkipButton() {
        // Sets up the member-price view, not skipButton: tapping it ends the ad like the skip
        // button and also records the tap in AppSettings.
        memberPriceView.setVisibility(View.VISIBLE);
        memberPriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adCountingDown = false;
                advShowing = false;
                scheduleJump();
                AppSettings.getInstance().setMemberClicked(true);
            }
        });
    }

    /**
     * 是否应该显示广告
     *
     * @param config 广告配置
     * @return True广告显示，false不显示广告
     */
    private boolean shouldShowAd(String config) {
        PreferenceHelper prefs = PreferenceHelper.getDefault(this);

        // Every false return has already scheduled the jump through skipAd, so callers just stop.
        if (TextUtils.isEmpty(config)) {
            LogHelper.info("没有启动广告配置");
            skipAd();
            return false;
        }

        /* 以_分隔：[1]间隔，[3]开关，[4]起为广告平台序 */
        String[] adConfigArr = config.split("_");
        // 广告开关
        int adSwich = 0;

        // Fewer than five parts leaves the switch at 0 and turns ads off; e.g. "a_30_b_1" has four
        // parts and shows nothing.
        if (adConfigArr.length > 4) {
            adSwich = ParseUtils.parseIntValueOrZero(adConfigArr[3]);
        }

        if (adSwich > 0) {
            long lastShownTime = prefs.getLongOr("SG_LAST_WELCOME_ADV", 0);
            // 广告间隔
            int ad0Time = ParseUtils.parseIntValueOrZero(adConfigArr[1]);
            LogHelper.printLog("-----------------------ad0=" + ad0Time);

            // 距离上次广告时间
            long abs = Math.abs(lastShownTime - System.currentTimeMillis());
            LogHelper.printLog("-----------------------abs=" + abs);

            if (abs < ad0Time * 1000) {
                LogHelper.info("-------------广告时间间隔未到，不显示广告--------------");
                skipAd();
                return false;
            }

            return true;
        } else {
            LogHelper.info("没有启动广告平台");
            skipAd();
            return false;
        }
    }

    /**
     * 跳过广告
     */
    private void skipAd() {
        LogHelper.info("跳过广告显示");
        // Only a logged call to scheduleJump, so it also does nothing on a first launch.
        scheduleJump();
    }

    /**
     * 如果当前页面可见且没有在显示广告，则跳转页面
     */
    private void jumpIfReady() {
        // Either check drops this run without posting it again, so a later timer, skip tap,
        // removal event or onResume must trigger the jump.
        if (!mIsVisible) {
            LogHelper.info("---------当前页面不可见，不跳转页面--------");
            return;
        }

        if (advShowing) {
            LogHelper.info("---------当前正在显示广告，不跳转页面--------");
            return;
        }

        jumpToLogin();
    }

    /**
     * 统计广告填充请求
     */
    private void trackFillRequest(Context context) {
        ShutdownCommandHelper.trackEvent(context, "填充请求");
    }

    /**
     * 开始广告倒计时
     */
    private void startAdCountdown(final PreferenceHelper pref, final int advType) {
        LogHelper.info("广告倒计时");
        // Drops a pending 500 ms jump before the countdown starts; the delay is the appadshow
        // preference in seconds, default 5, e.g. 5 gives 5000 ms.
        cancelJumpTimer();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogHelper.info("-------------广告展示完成-----------");
                adCountingDown = false;
                advShowing = false;
                if (advType == 0) {
                    paused = false;
                }
                if (advType == 3) {
                    Stack<Activity> activityStack = ActivityStack.getActivityStack();
                    if (activityStack != null) {
                        activityStack.isEmpty();
                    }
                } else {
                    // With 1, the only advType passed here, the runnable clears the ad flags and
                    // calls jumpRunnable directly.
                    jumpRunnable.run();
                }
            }
        }, pref.getIntOr("appadshow", 5) * 1000);
    }

    /**
     * 关闭播放器
     */
    private void releasePlayer() {
        LogHelper.info("closePlayer");
        // Called before each new player in surfaceChanged and from onDestroy. If stop throws,
        // player is still set and the finally block releases it; on the normal path it is already
        // null there.
        try {
            if (player != null) {
                LogHelper.info("关闭音频");
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * 首次启动时延时进入引导页
     */
    private void checkFirstStart() {
        // The 500 ms timer runs on the computation scheduler and delivers on the main thread. If
        // the activity is paused when it fires, the guide is not opened, and onResume calls this
        // again on a first launch.
        registerSubscription("checkFirstStartApp",
            Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                               @Override
                               public void call(Long aLong) {
                                   if (!paused) {
                                       startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
                                       finish();
                                   } else {
                                       LogHelper.info("mPause=true");
                                   }
                               }
                           }
                    , new ErrorHandler())
        );
    }

    /**
     * 设置定时跳转任务
     */
    public void scheduleJump() {
        // Removes any pending copy before posting, so repeated calls collapse into one jump 500 ms
        // after the last call.
        if (!firstLaunch) {
            cancelJumpTimer();
            handler.postDelayed(jumpRunnable, 500);
        }
    }

    @Override
    protected void initLanguage() {
        AQSHApplication.processType = 1;
    }

    @Override
    protected void initViews() {
        // Binds the views that showAd and showSkipButton use later from ad callbacks.
        super.initViews();
        skipButton = (AppCompatImageButton) findViewById(R.id.skip);
        advImage = (ImageView) findViewById(R.id.welcome_adv);
        memberPriceView = (TextView) findViewById(R.id.tv_member_price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the root of its task, it closes at once, before any listener,
        // timer or ad load starts.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        listenForAdRemoval();
        if (AdConfigLoader.googleAdEnabled) {
            loadGoogleAd();
        } else {
            LogHelper.info("禁止显示谷歌广告");
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PreferenceHelper.getDefault(getApplicationContext());
        initPreferences();
        // When isSupported is false the ad path runs with enterAfterDelay as the 3-second
        // fallback; when it is true no ads load and skipAd posts the 500 ms jump.
        if (!AppConfigHelper.isSupported(getApplicationContext())) {
            loadCachedAds();
            enterAfterDelay();
        } else {
            LogHelper.info("-------------当前账号不存在，或者不允许显示广告------------");
            skipAd();
        }
    }

    private void loadGoogleAd() {
    }

    /**
     * 第12型广告
     */
    private void showTypeTwelveAd() {
    }

    /**
     * 第13型广告
     */
    private void showTypeThirteenAd() {
    }

    /**
     * 第14型广告
     */
    private void showTypeFourteenAd() {
    }

    /**
     * 第9型广告
     */
    private void showTypeNineAd() {
    }

    /**
     * 第8型广告
     */
    private void showGoogleAd() {
    }

    /**
     * 第6型广告
     */
    private void showTypeSixAd() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every handler message, including the anonymous delayed runnables, keeps any
        // jump from firing after destruction; the Glide memory cache and the application's
        // currentActivity are cleared as well.
        releasePlayer();
        cancelJumpTimer();
        handler.removeCallbacksAndMessages(null);

        Glide.get(getApplicationContext()).clearMemory();

        AQSHApplication.currentActivity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks jumpToLogin and checkFirstStart and removes a pending jumpRunnable; the anonymous
        // 3-second and countdown timers stay queued but stop at the paused check in jumpToLogin.
        paused = true;
        cancelJumpTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only after a real pause, since the first resume after onCreate finds paused false.
        // With no ad on screen it posts the jump again; with an ad showing, the countdown finishes
        // it. On a first launch the guide check runs again.
        if (paused) {
            paused = false;
            if (!firstLaunch) {
                LogHelper.info("mAdvShowing:" + advShowing);
                if (!advShowing) {
                    skipAd();
                }
            } else {
                checkFirstStart();
            }
        }
    }

    @Override
    public boolean hasLogined() {
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs on every surface change, so the player is rebuilt from videoPath each time and
        // loops until releasePlayer. Errors are only printed, and the ad still counts as shown.
        releasePlayer();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(surfaceHolder);
        try {
            player.reset();
            player.setDataSource(videoPath);
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public int getLayoutId() {
        // act_welcome must provide the ids looked up here: surface, adsRl, welcome_adv, skip and
        // tv_member_price; only welcome_adv_rl is null-checked.
        return R.layout.act_welcome;
    }
}
