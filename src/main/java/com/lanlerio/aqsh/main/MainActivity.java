/*
 * Hosts the app's two main tabs, a home page and a personal page, in a view pager linked to a tab
 * bar, and passes startup work to MainPresenter. onCreate requests runtime permissions through the
 * generated MainActivityPermissionsDispatcher and handles any push payload in the launch intent. A
 * push that arrives twelve hours or more after the last login is saved, and the user is sent to
 * login instead. The first resume starts push, the video room check, ad polling, push registration
 * and a queue of startup checks. This activity is the CheckCallback for each check, and
 * onCheckDone starts the next one.
 */
package com.lanlerio.aqsh.main;

import android.Manifest.permission;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.push.service.PushManager;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.main.g.AutoStartCheck;
import com.lanlerio.aqsh.main.g.CheckCallback;
import com.lanlerio.aqsh.main.g.PwdModifyCheck;
import com.lanlerio.aqsh.main.g.StartupCheckTask;
import com.lanlerio.aqsh.main.g.VideoFloatPermissionCheck;
import com.lanlerio.aqsh.main.home.HomePageFragment;
import com.lanlerio.aqsh.main.me.MeFragment;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.core.BaseFragment;
import com.lanlerio.aqsh.ui.fun.member.AbnormalOrderManager;
import com.lanlerio.aqsh.ui.model.Notify;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.aqsh.utils.BackHandler;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.common.tabLayout.CommonTabLayout;
import com.lanlerio.common.tabLayout.listener.TabEntity;
import com.lanlerio.common.tabLayout.listener.TabSelectListener;
import com.lanlerio.common.tabLayout.model.TabItem;
import com.lanlerio.common.wiget.MyViewPager;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.functions.Func1;

/**
 * <p/>
 * 应用主页的Activity。
 * <p/>
 * Main Activity for the APP.
 * It contains a {@link HomePageFragment} and a {@link MeFragment}.
 * </p>
 */
@Router("home")
// 主界面分别为 首页 和 我的
@RuntimePermissions
public class MainActivity extends BaseActivity<MainPresenter> implements TabSelectListener, MainView, CheckCallback {
    /**
     * Holds the pages of the two tabs; selecting a tab moves it to the same index.
     */
    private MyViewPager viewPager;
    //主界面的 首页
    private HomePageFragment homeFragment;
    /**
     * Index 0 is the home page and index 1 the me page. The order must match tabItems so that a
     * tab position selects its own page.
     */
    private final List<BaseFragment> fragments = new ArrayList<>(2);
    private final ArrayList<TabEntity> tabItems = new ArrayList<>(2);

    /**
     * Startup checks waiting to run. Each onCheckDone call, whether from a finished check or from
     * onResume, takes the head of the queue and starts it, so checks start in the order they were
     * added.
     */
    private final LinkedBlockingQueue<StartupCheckTask> pendingTasks = new LinkedBlockingQueue<>();

    // Set when a push message forces a new login; onCreate then stops early
    private boolean pushRedirecting = false;

    /**
     * @param titleResId   tab的文字ID
     * @param selectedId   tab选中时的icon
     * @param unselectedId tab未选中时的icon
     */
    private TabItem createTabItem(int titleResId, int selectedId, int unselectedId) {
        // An empty title is used when titleResId is 0, so getString is never asked for resource id
        // 0.
        String title = "";
        if (titleResId != 0) {
            title = getString(titleResId);
        }
        return new TabItem(title, selectedId, unselectedId);
    }

    ///////// Permission ////////

    private void requestRuntimePermissions() {
        // The legacy path asks for the set that includes external storage; the other path asks for
        // the set with the media and notification permissions.
        if (AccountHelper.useLegacyPermissions()) {
            MainActivityPermissionsDispatcher.requestPermissionWithPermissionCheck(this);
        } else {
            MainActivityPermissionsDispatcher.onHomePermissionsGrantedWithPermissionCheck(this);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @NeedsPermission({permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION, permission.READ_PHONE_STATE, permission.MODIFY_AUDIO_SETTINGS, permission.ACCESS_WIFI_STATE, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE})
    public void requestPermission() {
        // The dispatcher calls this only when every listed permission is granted; it only logs.
        LogHelper.info("主页请求权限完毕");
    }

    /**
     * Perform task after get permissions.
     * 请求权限后进行的操作
     */
    @SuppressWarnings("ConstantConditions")
    @NeedsPermission({permission.ACCESS_COARSE_LOCATION
            , permission.ACCESS_FINE_LOCATION
            , permission.READ_PHONE_STATE
            , permission.MODIFY_AUDIO_SETTINGS
            , permission.ACCESS_WIFI_STATE
            , permission.READ_MEDIA_AUDIO
            , permission.READ_MEDIA_IMAGES
            , permission.READ_MEDIA_VIDEO
            , permission.POST_NOTIFICATIONS
    })
    public void onHomePermissionsGranted() {
        // Runs once every permission in the newer set is granted; like requestPermission, it only
        // logs.
        LogHelper.info("主页请求权限完毕2");
    }

    @OnShowRationale({permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION, permission.READ_PHONE_STATE, permission.MODIFY_AUDIO_SETTINGS, permission.ACCESS_WIFI_STATE, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE})
    void showRationaleForRecord(PermissionRequest request) {
        // Goes straight on to the system prompt without showing the user a rationale.
        request.proceed();
    }

    @OnShowRationale({permission.ACCESS_COARSE_LOCATION
            , permission.ACCESS_FINE_LOCATION
            , permission.READ_PHONE_STATE
            , permission.MODIFY_AUDIO_SETTINGS
            , permission.ACCESS_WIFI_STATE
            , permission.READ_MEDIA_AUDIO
            , permission.READ_MEDIA_IMAGES
            , permission.READ_MEDIA_VIDEO
            , permission.POST_NOTIFICATIONS
    })
    void showRationaleForHomePermissions(PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION, permission.READ_PHONE_STATE, permission.MODIFY_AUDIO_SETTINGS, permission.ACCESS_WIFI_STATE, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE})
    void onPermissionsDeniedDefault() {
        // A denial only shows a toast; onCreate does not wait for the permissions and carries on.
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnPermissionDenied({permission.ACCESS_COARSE_LOCATION
            , permission.ACCESS_FINE_LOCATION
            , permission.READ_PHONE_STATE
            , permission.MODIFY_AUDIO_SETTINGS
            , permission.ACCESS_WIFI_STATE
            , permission.READ_MEDIA_AUDIO
            , permission.READ_MEDIA_IMAGES
            , permission.READ_MEDIA_VIDEO
            , permission.POST_NOTIFICATIONS
    })
    void onPermissionsDeniedLocation() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnNeverAskAgain({permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION, permission.READ_PHONE_STATE, permission.MODIFY_AUDIO_SETTINGS, permission.ACCESS_WIFI_STATE, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE})
    void onPermissionsNeverAskAgainDefault() {
        // Shows the same toast when the user chose not to be asked again.
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnNeverAskAgain({permission.ACCESS_COARSE_LOCATION
            , permission.ACCESS_FINE_LOCATION
            , permission.READ_PHONE_STATE
            , permission.MODIFY_AUDIO_SETTINGS
            , permission.ACCESS_WIFI_STATE
            , permission.READ_MEDIA_AUDIO
            , permission.READ_MEDIA_IMAGES
            , permission.READ_MEDIA_VIDEO
            , permission.POST_NOTIFICATIONS
    })
    void onPermissionsNeverAskAgainLocation() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the generated dispatcher can call the matching granted, denied or
        // never-ask handler above.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Get all check items and add in the pending queue.
     * 将所有需要检查的项目添加到待完成的检查队列中
     */
    private void enqueueStartupTasks() {
        // Because of this order, VideoFloatPermissionCheck starts first and PwdModifyCheck last.
        pendingTasks.add(new VideoFloatPermissionCheck(getContext(), this));
        pendingTasks.add(new AutoStartCheck(getContext(), this));
        pendingTasks.add(new PwdModifyCheck(this, this));
    }

    @Override
    public void onCheckDone() {
        // poll returns null on an empty queue, so extra calls do nothing, such as the one in each
        // onResume after all checks have been taken.
        StartupCheckTask task = pendingTasks.poll();
        if (task != null) {
            task.start();
        }
    }

    ///////// Lifecycle ////////

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getApp().finishAllActivities();
        super.onCreate(savedInstanceState);

        // AccountHelper is set up here if it is not set up yet, before requestRuntimePermissions
        // calls useLegacyPermissions on it.
        if (!AccountHelper.initialized) {
            AccountHelper.init(AQSHApplication.getInstance());
        }
        requestRuntimePermissions();

        // The launch intent is parsed only on a fresh start, not when the activity is restored
        // from saved state.
        if (savedInstanceState == null && getIntent() != null) {
            onNewIntent(getIntent());
            // When the push needs a new login, finish() has already been called, so the event
            // subscription and checks below are skipped.
            if (pushRedirecting) {
                return;
            }
        }

        // The device event listener is registered only when AppConfigHelper reports the feature
        // enabled; the charge check below runs either way.
        if (AppConfigHelper.isEnabled(getContext())) {
            // Re-run the position charge check on device events of type 103
            registerSubscription(
                    "DeviceEvent",
                    RxBus.getInstance().ofType(DeviceChangedEvent.class)
                            .filter(new Func1<DeviceChangedEvent, Boolean>() {
                                @Override
                                public Boolean call(DeviceChangedEvent eventBus) {
                                    return eventBus.type == 103;
                                }
                            })
                            .subscribe(new BaseSubscriber<DeviceChangedEvent>() {
                                @Override
                                public void onNext(DeviceChangedEvent deviceChangedEvent) {
                                    super.onNext(deviceChangedEvent);
                                    if (mAction != null) {
                                        mAction.checkPositionCharge();
                                    }
                                }
                            })
            );
        }
        mAction.checkPositionCharge();
        AbnormalOrderManager.getInstance().sendCheckEvent();
    }

    @Override
    protected void onFirstOnResume() {
        super.onFirstOnResume();
        PushManager.getInstance(this.getApplicationContext()).start();
        checkMemberPurchase();
        // This only queues the startup checks; they are started through onCheckDone, which
        // onResume also calls.
        enqueueStartupTasks();
        mAction.startVideoRoomCheck();
        mAction.startAdPolling();
        mAction.registerPush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the next pending startup check, if there is one, each time the screen comes back
        // to the front.
        onCheckDone();
        // The home page is told its data is ready only while this activity is resumed; onPause
        // sets it back to false.
        homeFragment.setDataReady(true);
    }

    /**
     * 解析意图，处理推送消息。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 推送启动时携带的数据
        Notify notify = intent.getParcelableExtra("data");

        // A push saved by handlePushNotify before the login redirect is read back here, so it is
        // handled the next time this activity starts without push data.
        String pushInfo = AppSettings.getInstance().getMainPushInfo();
        if (notify != null) {
            handlePushNotify(notify);
        } else if (!TextUtils.isEmpty(pushInfo)) {
            notify = (Notify) JsonUtils.fromJson(pushInfo, Notify.class);
            // The saved push is cleared right away so it is handled only once.
            AppSettings.getInstance().setMainPushInfo("");

            // A saved push goes straight to the presenter without the twelve-hour check.
            mAction.handleNotify(notify);
        }else{
            LogHelper.info("LiXian 无推送消息，正常登录");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeFragment.setDataReady(false);
    }

    @Override
    public void onBackPressed() {
        BackHandler.handle(this);
    }

    private void handlePushNotify(Notify notify) {
        long lastLoginTime = AppSettings.getInstance().getLastLoginTime();
        //未超过12个小时，直接处理推送消息。
        if (Math.abs(System.currentTimeMillis() - lastLoginTime) < 1000 * 60 * 60 * 12) {
            LogHelper.info("LiXian -----------登录未超时，准备执行推送解析------------");
            mAction.handleNotify(notify);
        } else {
            // 保存推送消息，跳转到登录页面重新登录
            LogHelper.info("LiXian -----------登录超时，重新登录------------");
            // Tells onCreate to stop early, since finish() below ends this activity.
            pushRedirecting = true;
            // The push is stored as JSON so that onNewIntent can rebuild it after login.
            String mainPushInfo = JsonUtils.toJson(notify);
            AppSettings.getInstance().setMainPushInfo(mainPushInfo);
            open("SecurityGuard://login");
            finish();
        }
    }

    ///////// User Click ////////
    @Override
    public void onTabSelect(int position) {
        // Tab positions map one to one onto pager pages, because tabItems and fragments are filled
        // in the same order.
        viewPager.setCurrentItem(position);
    }

    // 再次选择Tab时，点击Button选择页面
    @Override
    public void onTabReselect(int position) {
        viewPager.setCurrentItem(position);
    }

    ///////// Override ////////

    @Override
    public MainPresenter getAction() {
        return new MainPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_main_home;
    }

    @Override
    public void promptFaceUnlock() {
        findAllFaceLockRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = (MyViewPager) findViewById(R.id.main_view_pager);
        CommonTabLayout tabLayout = (CommonTabLayout) findViewById(R.id.main_tab_layout);

        homeFragment = new HomePageFragment();
        // Home is added at index 0 so it pairs with the first tab item and with the pager's
        // starting item.
        fragments.add(homeFragment);                 // 添加首页
        fragments.add(new MeFragment());

        // 设置Tab
        tabItems.clear();
        tabItems.add(createTabItem(R.string.main_home_page, R.drawable.main_icon_tab_home_selected, R.drawable.main_icon_tab_home_unselected));
        tabItems.add(createTabItem(R.string.main_myself, R.drawable.main_icon_tab_my_selected, R.drawable.main_icon_tab_my_unselected));

        // 设置ViewPager
        viewPager.setOffscreenPageLimit(2);
        // The offscreen limit of 2 covers both pages, so neither is torn down while the other tab
        // is shown.
        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);

        // 设置Tab
        tabLayout.setTabData(tabItems);
        // Tab bar and pager both start at index 0, so the selected tab matches the visible page.
        tabLayout.setCurrentTab(0);
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for request code 100, and only when the network is available.
        if (requestCode == 100) {
            if (NetworkUtils.isAvailable(getApplicationContext())) {
                Intent intent = new Intent(getContext(), VideoRoomCheckService.class);
                intent.setAction("action.room.check.start");
                startService(intent);
            }
        }
    }

    private void checkMemberPurchase() {
        // 打开会员引导
        if (AppSettings.getInstance().isMemberClicked()) {
            open("SecurityGuard://buyMember");
            AppSettings.getInstance().setMemberClicked(false);
        }
    }

}
