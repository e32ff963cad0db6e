/*
 * Holds app-wide session state for the process: the signed-in user, the selected watch and its
 * settings, the cached device and baby-info lists, and login tokens. Each is loaded lazily from
 * the local database or preferences on first read and written back when set. onCreate must run
 * before any of it is used: it picks the UI language, creates the preference store that the
 * setters and getCurrentDevice rely on, gives the session id to the API client, opens the
 * encrypted database, and registers receivers and lifecycle monitors. Other code reaches this
 * state through the static getInstance, and a login timeout closes every tracked screen and
 * returns to the login screen after three seconds.
 */
package com.lanlerio.aqsh.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import app.api.client.ApiClient;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.cache.db.dao.UserDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.exception.LoginTimeoutException;
import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.service.CoreService;
import com.lanlerio.aqsh.service.ActionService;
import com.lanlerio.aqsh.common.receiver.ScreenReceiver;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.module.bean.language.item.LanguageItem;
import com.lanlerio.aqsh.utils.AdConfigLoader;
import com.lanlerio.aqsh.utils.AppTaskManager;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.advert.ActivityStack;
import com.lanlerio.im.AppStateMonitor;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;
import com.lanlerio.util.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;
import rx.schedulers.Schedulers;

public class AQSHApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static AQSHApplication instance;
    /**
     * Shared cache of the current user's watches. The object is final and is refilled in place,
     * and it also serves as the lock for the lookups, so code holding a reference always sees the
     * latest contents.
     */
    private final List<Device> deviceList = new ArrayList();
    private String password;
    private User currentUser;
    private Setting setting;
    /**
     * -1001 marks "not yet read": getLoginStatus replaces it with the stored LOGIN_STATUS the
     * first time it is asked.
     */
    private int loginStatus = -1001;

    /**
     * Null until onCreate runs, so the setters and getCurrentDevice that write or read through it
     * must be called after that.
     */
    private PreferenceHelper prefs;

    private String totalDidId;
    public static boolean appFlag;
    private String softToken;
    private String sessionId;


    public static Activity currentActivity;
    public static final int PROCESS_MAIN = 0;
    public static int processType = PROCESS_MAIN;
    public static int appMode;
    /**
     * Number of open call screens; each registers on open and unregisters on close.
     */
    public static int jcEventActCount;
    /**
     * While set, a session-expired reply (605/607) or a parse failure does not send the user back
     * to the login screen.
     */
    public static boolean suppressLoginTimeout;
    //菊风通话已启用（已登录）
    public static boolean jcCallEnabled;
    public static boolean needLogin = true;
    //视频引擎已初始化
    public static boolean videoEngineReady;
    /**
     * The bind request waiting to be completed, if any.
     */
    private String bindData;

    /**
     * Persists the did under CURRENT_DID so that getCurrentDevice can restore it later. The
     * settings are reloaded only when none are loaded or they belong to another did, and that
     * reload runs on an io thread, so right after this returns `setting` may still hold the
     * previous watch's settings. DeviceChangedEvent fires even when the device is null, and in
     * that case the stored did is left untouched.
     */
    public void setCurrentDevice(Device currentDevice) {
        this.currentDevice = currentDevice;
        if (this.currentDevice != null) {
            prefs.putString("CURRENT_DID", this.currentDevice.getDid());
            if (setting == null || !this.currentDevice.getDid().equals(setting.did)) {
                // The emitted user is not used; the Observable only moves the database read off
                // the calling thread.
                Observable.just(currentUser).observeOn(Schedulers.io()).subscribe(new BaseSubscriber<User>() {
                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        setting = new SettingDao().findByDid(currentDevice.getDid());
                    }
                });
            }
        }
        DeviceChangedEvent.onDeviceChanged();
    }

    /**
     * Copies the caller's entries into the shared list, so later changes to the argument do not
     * affect the cache. A null argument just empties the cache.
     */
    public void setDeviceList(List<Device> deviceList) {
        this.deviceList.clear();
        if (deviceList != null) {
            this.deviceList.addAll(deviceList);
        }
    }


    private Device currentDevice;
    /**
     * Re-runs language selection whenever the system locale or configuration changes. It is
     * registered in onCreate and unregistered in onTerminate.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction()) || Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                LogHelper.printLog("语言环境改变了");
                loadLanguage();
            }
        }
    };

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setSessionId(String sessionId) {

        this.sessionId = sessionId;
        // commit writes synchronously, so getSessionId can read the value back from the file at
        // once, even in a fresh instance.
        getSharedPreferences("AQSH", MODE_PRIVATE).edit().putString("session_id", sessionId).commit();
    }

    /**
     * Also stored under softToken in prefs, so the value outlives the process.
     */
    public void setSoftToken(String softToken) {
        this.softToken = softToken;
        prefs.putString("softToken", softToken);
    }

    public void setSid(String sid) {
        setSessionId(sid);
    }

    public void setBindData(String bindData) {
        this.bindData = bindData;
    }

    public void setTotalDidId(String totalDidId) {
        this.totalDidId = totalDidId;
        prefs.putString("TOTAL_DID_ID", totalDidId);
    }


    /**
     * Only a non-null user is saved, and the save runs on an io thread. Passing null clears only
     * the in-memory field, so the next getCurrentUser reloads a user from the database.
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
        if (this.currentUser != null) {
            Observable.just(currentUser).observeOn(Schedulers.io()).subscribe(new BaseSubscriber<User>() {
                @Override
                public void onNext(User user) {
                    super.onNext(user);
                    currentUser.save();
                }
            });
        }
    }

    /**
     * Splits the stored code (defaulting to the system locale string) at "_": for example "zh_TW"
     * gives language zh and country TW. The first registry entry with that language is chosen if
     * either side has no country, the countries are equal, or the entry is a zh entry other than
     * CN. With zh_CN listed before zh_TW, "zh_TW" skips zh_CN and takes zh_TW. If nothing matches,
     * the first registry entry is used.
     */
    private void loadLanguage() {
        String lg = PreferenceHelper.getDefault(getApplicationContext()).getStringOr("LANGUAGE", Locale.getDefault().toString());
        String language = null;
        String country = null;
        if (lg.contains("_")) {
            String[] ll = lg.split("_");
            language = ll[0];
            country = ll[1];
        } else {
            language = lg;
        }
        boolean flag = false;
        for (int i = 0; i < LanguageRegistry.languages.size(); i++) {
            LanguageItem item = LanguageRegistry.languages.get(i);
            if (item.locale.getLanguage().equals(language)) {

                if (TextUtils.isEmpty(country) ||
                        TextUtils.isEmpty(item.locale.getCountry()) ||
                        item.locale.getCountry().equals(country) ||
                        "zh".equals(item.locale.getLanguage()) && !"CN".equals(item.locale.getCountry())) {
                    flag = true;

                    LogHelper.printLog("------------缓存语言为--------------" + lg);
                    LogHelper.printLog("----------onItemSelected----------- l: " + item.name + ", " + item.code);
                    applyLocale(item);
                    break;
                }
            }
        }
        if (!flag) {
            LogHelper.printLog("--------------系统语言不存在，使用英文-------------");
            applyLocale(LanguageRegistry.languages.get(0));
        }
    }

    /**
     * Saves the chosen locale back to LANGUAGE, so the next loadLanguage finds an exact match, and
     * gives the same item to ApiClient so that requests carry the displayed language.
     */
    private void applyLocale(LanguageItem item) {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        PreferenceHelper.getDefault(getApplicationContext()).putString("LANGUAGE", item.locale.toString());
        ApiClient.setLanguage(item);
        config.locale = item.locale;
        // Updating the configuration alone can leave cached layouts built with the old locale,
        // hence the flush.
        res.updateConfiguration(config, res.getDisplayMetrics());
        res.flushLayoutCache();
    }

    /**
     * From Android P on, WebViews in different processes of one app may not share a data
     * directory, so each process other than the default one gets its own suffix. That call must
     * come before any WebView is created in the process, which is why onCreate runs this first.
     */
    private void setupWebViewProcess() {
        String processName = getProcessName(this);
        Log.i("processName:", processName + "");
        if (!"com.lanlerio.sekyo".equals(processName)) {//判断不等于默认进程名称
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(processName);
            }
        } else {
            processType = PROCESS_MAIN;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here rather than in onCreate so that classes in secondary dex files can be loaded
        // before any of the application's own code needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        setupWebViewProcess();
        super.onCreate();

        boolean debug = false;
        LogManager logManager = LogManager.getInstance();
        logManager.setEnabled(debug);
        logManager.setDebugEnabled(debug);
        logManager.init(getApplicationContext());

        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(new ActivityStack(this));
        }

        // Reads through PreferenceHelper.getDefault, not prefs, so it can run before prefs is
        // created on the next line.
        loadLanguage();

        prefs = PreferenceHelper.forName(this, "AQSH");
        ApiClient.setContext(this);
        // getSessionId falls back to the stored session, so a restarted process resumes the
        // previous session.
        ApiClient.setToken(getSessionId());
        // Must be set before anything calls getInstance; getCurrentUser uses it to read
        // AUTO_LOGIN_ACCOUNT.
        instance = this;
        CoreService.setRunning(false);
        // The SQLCipher native libraries have to be loaded before ActiveAndroid opens the
        // password-protected database on the next line.
        SQLiteDatabase.loadLibs(this);
        ActiveAndroid.initialize(new com.activeandroid.Configuration.Builder(this).setDatabasePwd("DB_PASSWORD_PLACEHOLDER").create(), false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(localeReceiver, intentFilter);
        // isAppOnForeground reports false until this monitor exists and receives activity
        // lifecycle callbacks.
        appStateMonitor = new AppStateMonitor();
        registerActivityLifecycleCallbacks(appStateMonitor);
        // Background sync (device list, baby infos, config, downloads) listens on the bus from here on.
        startService(new Intent(this, ActionService.class));
        // Screen on/off and unlock reach only registered receivers; they restart the keep-alive service.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new ScreenReceiver(), screenFilter);
        initStrict();
        // The two stored preference strings are concatenated and passed on as one value.
        AdConfigLoader.load(PreferenceHelper.getDefault(this).getString("newqdygg") +
                PreferenceHelper.getDefault(this).getString("qpgg"));
        LogHelper.info("AqshApplication:onCreate--");
    }

    private List<BabyInfo> babyInfos;

    private void initStrict() {
    }

    /**
     * Writes the in-memory settings of the current watch to the database, so that unsaved changes
     * survive if the process is killed.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (setting != null) {
            new SettingDao().save(setting);
        }
    }

    /**
     * Android calls onTerminate only in emulated processes, so on real devices this cleanup does
     * not run.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        Cache.clear();
        Cache.closeDatabase();
        ActiveAndroid.dispose();
        unregisterReceiver(localeReceiver);
    }

    /**
     * Finds the entry among the running processes whose pid equals this process's pid. Returns
     * null when the context is null or no entry matches.
     */
    public String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }

        return null;
    }

    /**
     * An empty cached value causes a re-read from the file on every call, and the result is ""
     * when nothing is stored.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = getSharedPreferences("AQSH", MODE_PRIVATE).getString("session_id", "");
        }
        return sessionId;
    }

    private AppStateMonitor appStateMonitor;

    private Subscription loginTimeoutSubscription;

    /**
     * Derives the token from the password and the user's login name through AppUtils, then stores
     * it with setSoftToken so that it is both cached and persisted.
     */
    public String refreshSoftToken() {
        if (getCurrentUser() != null) {
            softToken = AppUtils.generateSoftToken(this, getPassword(), getCurrentUser().getLoginname());
            setSoftToken(softToken);
        } else {
            softToken = "";
        }
        return softToken;
    }


    public String getPassword() {
        // An empty password is replaced with a fixed default value once, and that value is then
        // kept.
        if (TextUtils.isEmpty(password)) {
            password = "PASSWORD_PLACEHOLDER";
        }
        return password;
    }

    public static AQSHApplication getInstance() {
        return instance;
    }

    public AppStateMonitor getAppStateMonitor() {
        return appStateMonitor;
    }

    /**
     * Reloads when the cache is empty, then scans a copy of the list so that a concurrent
     * reloadBabyInfos clearing and refilling the list cannot disturb the loop. Null entries are
     * skipped, and the result is null when no did matches.
     */
    public BabyInfo getBabyInfo(String did) {
        if (babyInfos == null || babyInfos.size() <= 0) {
            reloadBabyInfos();
        }
        if (babyInfos == null) {
            return null;
        }
        if (babyInfos.size() > 0) {
            List<BabyInfo> tempbabyInfos = new ArrayList<>();
            tempbabyInfos.addAll(babyInfos);
            int size = tempbabyInfos.size();
            for (int i = 0; i < size; i++) {
                BabyInfo babyInfo = tempbabyInfos.get(i);
                if (babyInfo == null) {
                    continue;
                }
                if (did.equals(babyInfo.getDid())) {
                    return babyInfo;
                }
            }
        }
        return null;
    }

    public List<BabyInfo> getBabyInfos() {
        // Double-checked: the unlocked test avoids taking the lock once the list is filled, and
        // the locked test stops two threads from both replacing it.
        if (babyInfos == null || babyInfos.isEmpty()) {
            synchronized (this) {
                if (babyInfos == null || babyInfos.isEmpty()) {
                    babyInfos = new BabyInfoDao().findAll();
                }
            }
        }
        return babyInfos;
    }

    /**
     * Falls back first to the did saved under CURRENT_DID, then to a blank device with model g36
     * and didId "0". That blank device is cached and returned until setCurrentDevice replaces it.
     */
    public synchronized Device getCurrentDevice() {
        if (currentDevice == null) {
            currentDevice = findDeviceByDid(prefs.getStringOr("CURRENT_DID", ""));
            if (currentDevice == null) {
                currentDevice = new Device();
                currentDevice.did = "";
                currentDevice.model = "g36";
                currentDevice.didId = "0";
                currentDevice.nickname = "";
            }
        }
        return currentDevice;
    }

    /**
     * Goes through getDeviceList so that an empty cache is loaded first, then returns the first
     * device whose did equals the argument. The scan holds the list's lock while it runs.
     */
    public Device findDeviceByDid(String did) {
        List<Device> deviceList = getDeviceList();
        synchronized (this.deviceList) {
            for (Device d : deviceList) {
                if (d.did.equals(did)) {
                    return d;
                }
            }
        }
        return null;
    }

    public Device getDevice(String did) {
        return findDeviceByDid(did);
    }

    public Device getDeviceByDid(String did) {
        return findDeviceByDid(did);
    }

    public Device findDevice(String did) {
        return findDeviceByDid(did);
    }

    public Device lookupDeviceByDid(String did) {
        List<Device> deviceList = getDeviceList();
        synchronized (this.deviceList) {
            for (Device d : deviceList) {
                if (d.did.equals(did)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Loads the current user's devices from the database only when the cache is empty. It returns
     * the shared list itself, not a copy, so callers see and share later refills.
     */
    public List<Device> getDeviceList() {
        if (deviceList.isEmpty()) {
            List<Device> devices = new DeviceDao().findByUserId(getCurrentUser().getUserId());
            if (devices != null) {
                deviceList.addAll(devices);
            }
        }
        return deviceList;
    }

    public List<Device> getDevices() {
        return getDeviceList();
    }

    /**
     * The watches the signed-in user looks after.
     */
    public List<Device> getMonitorDevices() {
        return getDeviceList();
    }

    public Device getDevice() {
        return getCurrentDevice();
    }

    public int getLoginStatus() {
        if (loginStatus == -1001) {
            loginStatus = PreferenceHelper.getDefault(this).getInt("LOGIN_STATUS");
        }
        return loginStatus;
    }

    /**
     * Prefers the account saved under AUTO_LOGIN_ACCOUNT and falls back to the latest stored user.
     * If neither exists, an empty, unsaved User is cached, so this never returns null and that
     * empty user stays until setCurrentUser replaces it.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            String account = PreferenceHelper.getDefault(getInstance()).getStringOr("AUTO_LOGIN_ACCOUNT", "");
            if (TextUtils.isEmpty(account)) {
                currentUser = new UserDao().findLatest();
            } else {
                currentUser = new UserDao().findByAccount(account);
            }
        }
        if (currentUser == null) {
            currentUser = new User();
        }
        return currentUser;
    }

    public User getUserInfo() {
        return getCurrentUser();
    }

    /**
     * Makes the user the current one and stores it.
     */
    public void saveUser(User user) {
        setCurrentUser(user);
    }

    /**
     * The token that identifies this phone to the push service: the Android id, or a random id
     * kept in the preferences where there is none.
     */
    public String getPushToken() {
        String token = prefs.getStringOr("PUSH_TOKEN", "");
        if (TextUtils.isEmpty(token)) {
            token = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(token)) {
                // The UUID is stripped of its hyphens, giving 32 hex characters. Whichever value
                // is chosen is stored, so later calls return the same token.
                token = UUID.randomUUID().toString().replace("-", "");
            }
            prefs.putString("PUSH_TOKEN", token);
        }
        return token;
    }

    /**
     * Returns false whenever jfEnabled is off. Otherwise a true result is cached in the static
     * hasJf until resetJfState clears it. Watches of the two checked types always qualify, and any
     * other watch uses the stored HAS_JF flag. A false result is not cached, so it is worked out
     * again on every call.
     */
    public boolean hasJfAccess() {
        if (jfEnabled) {
            if (!hasJf) {
                Device device = getCurrentDevice();
                if (DeviceFeatureChecks.isRyType3(device) ||
                        DeviceFeatureChecks.isRyType5(device)) {
                    hasJf = true;
                } else {
                    hasJf = PreferenceHelper.getDefault(this).getBooleanOr("HAS_JF", false);
                }
            }
            return hasJf;
        }
        return false;
    }

    public boolean isAppOnForeground() {
        if (appStateMonitor != null) {
            return appStateMonitor.isAppOnForeground();
        }
        return false;
    }

    public static boolean jfChecked;
    public static boolean hasJf;
    public static boolean jfEnabled;

    /**
     * Clears both the stored flag and the static cache, so the next hasJfAccess recomputes from
     * scratch.
     */
    public void resetJfState() {
        PreferenceHelper.getDefault(this).putBoolean("HAS_JF", false);
        hasJf = false;
        jfChecked = false;
    }

    /**
     * Pops and finishes every activity tracked by ActivityStack, which leaves that stack empty.
     */
    public void finishAllActivities() {
        Stack mActivityStack = ActivityStack.getActivityStack();
        while (!mActivityStack.isEmpty()) {
            Activity activity = (Activity) mActivityStack.pop();
            activity.finish();
        }
    }

    public static int retryCount = 0;

    /**
     * Any pending timer is cancelled first, so several timeouts within three seconds lead to only
     * one return to the login screen. When the timer fires on the main thread, notifications are
     * cleared, all tracked screens are finished, and LoginActivity starts in a new task with
     * automatic login turned off.
     */
    public void onLoginTimeout(final LoginTimeoutException e) {
        AppTaskManager taskManager = AppTaskManager.getInstance();
        taskManager.setType(0);
        taskManager.setMessage("login timeout");
        taskManager.show();
        if (loginTimeoutSubscription != null && !loginTimeoutSubscription.isUnsubscribed()) {
            loginTimeoutSubscription.unsubscribe();
        }
        loginTimeoutSubscription = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        NotifyReceiver.clearNotifications(
                            AQSHApplication.this.getBaseContext());
                        AQSHApplication.this.finishAllActivities();
                        NotifyReceiver.clearNotifications(getApplicationContext());
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("KEY_AUTO_LOGIN_STOP", true);
                        intent.putExtra("CHECK_NOTICE_INFO", false);
                        AQSHApplication.this.startActivity(intent);
                    }
                });
    }

    public List<BabyInfo> getBabyInfoList() {
        return getBabyInfos();
    }

    /**
     * A non-empty list is refilled in place, so holders of the old reference see the new entries.
     * An empty or missing list is replaced instead, under the same double-checked lock as
     * getBabyInfos.
     */
    public List<BabyInfo> reloadBabyInfos() {
        if (babyInfos != null && !babyInfos.isEmpty()) {
            babyInfos.clear();
            babyInfos.addAll(new BabyInfoDao().findAll());
        } else {
            synchronized (this) {
                if (babyInfos == null || babyInfos.isEmpty()) {
                    babyInfos = new BabyInfoDao().findAll();
                }
            }
        }
        return babyInfos;
    }

    /**
     * Always re-queries the database for the current user's devices, refilling the shared list
     * object rather than replacing it.
     */
    public List<Device> reloadDeviceList() {
        if (!deviceList.isEmpty()) {
            deviceList.clear();
        }
        List<Device> devices = new DeviceDao().findByUserId(getCurrentUser().getUserId());
        if (devices != null) {
            deviceList.addAll(devices);
        }
        return deviceList;
    }

    public void setServerAddress(String server) {
        DeviceChangedEvent.setServerAddress(server);
    }

    static {
        // Registered once, when the class loads and before onCreate, so that errors RxJava reports
        // to the global plugin handler are written to the log.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable x) {
                super.handleError(x);
                LogHelper.info("------------未知异常------------" + x.toString());
            }
        });
    }
}
