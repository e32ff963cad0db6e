/*
 * Base for the app's activities. It forwards each lifecycle callback to an optional delegate from
 * getAction, and sets up the title bar, the immersive status bar and the stored UI language. It
 * shows toasts and loading dialogs through DialogHelper, opens routes, and keeps RxJava
 * subscriptions keyed by name until onDestroy cancels them. mIsVisible, kept by onStart and
 * onStop, gates every toast and loading dialog, so calls made while the activity is stopped are
 * dropped. It also queries pending face-unlock requests and posts the user's answer back to the
 * server.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.data.entity.FaceLockEntry;
import com.lanlerio.aqsh.exception.NetworkException;
import com.lanlerio.aqsh.exception.LoginTimeoutException;
import com.lanlerio.aqsh.exception.SendCmdException;
import com.lanlerio.aqsh.module.bean.language.item.LanguageItem;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.DialogHelper;
import com.lanlerio.aqsh.utils.SslErrorDialogHelper;
import com.lanlerio.common.gyf.barlibrary.ImmersionBar;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindFaceLockResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import app.api.client.ApiClient;
import app.common.net.subscriber.DefaultErrorSubscriber;
import app.net.api.subscriber.ErrorHandler;
import app.common.net.subscriber.ResponseSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * activity基类。
 *
 */
public abstract class BaseActivity<T extends ActionLifecycle> extends AppCompatActivity implements ActivityNavigator {
    /**
     * Set in onCreate from getAction(); it is null unless a subclass overrides getAction, and
     * every forwarding callback checks for that.
     */
    protected T mAction;
    /**
     * Created in onCreate after the layout and views are set up; until then the toast and dialog
     * methods do nothing because of their null checks.
     */
    protected DialogHelper mDialogUtils;

    @Nullable
    protected AppCompatImageButton mBtnBack;

    @Nullable
    protected View mLibTitleBarStatus;

    protected TextView mTvTitle;
    // 状态栏字体设置
    protected ImmersionBar mImmersionBar;

    /**
     * 表示当前Activity是否处于前台，由onStart与onStop维持。
     */
    protected boolean mIsVisible;

    /**
     * Broadcasting this action finishes every BaseActivity whose receiver is registered, that is,
     * each one between its onCreate and onDestroy.
     */
    public static final String ACTION_FINISH = "ACTION_FINISH";
    public static boolean mCollectioning = false;

    /**
     * When true, onActivityResult also hands the result to one visible fragment.
     */
    protected boolean zxResultActivtyByBase = false;

    /**
     * 关闭同类界面接收器
     */
    public BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FINISH.equals(action)) {
                finish();
            }
        }
    };

    /**
     * 是否第一次onResume，第一次时执行onFirstOnResume()方法
     */
    private boolean mIsFirstResume = true;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up before setStatusBar so createImmersionBar can pass the status spacer view to
        // statusBarView.
        mLibTitleBarStatus = findViewById(R.id.title_bar_status);
        // 状态栏字体设置
        setStatusBar();
    }

    protected void setStatusBar() {
        getImmersionBar().init();
    }

    // 状态栏字体设置
    protected ImmersionBar getImmersionBar() {
        // The bar is built only on the first call, so it captures whatever mLibTitleBarStatus
        // holds at that moment.
        if (mImmersionBar == null) {
            mImmersionBar = createImmersionBar();
        }
        return mImmersionBar;
    }

    protected ImmersionBar createImmersionBar() {
        ImmersionBar barImmersionBar = ImmersionBar.with(this);
        barImmersionBar.transparentStatusBar();
        barImmersionBar.statusBarDarkFont(true, 0.7f);
        barImmersionBar.navigationBarColor(R.color.black_alpha_240);
        barImmersionBar.statusBarView(mLibTitleBarStatus);
        return barImmersionBar;
    }

    public boolean showDialogAdv() {
        return true;
    }

    /**
     * 语言设置与触发更新
     *
     * @param languageItem
     */
    private void cacheLanguages(LanguageItem languageItem) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        PreferenceHelper preferenceDefault = PreferenceHelper.getDefault(getApplicationContext());
        preferenceDefault.putString2("LANGUAGE", languageItem.locale.toString());
        ApiClient.setLanguage(languageItem);
        configuration.locale = languageItem.locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        resources.flushLayoutCache();
    }

    @Override
    public AQSHApplication getApp() {
        return (AQSHApplication) this.getApplication();
    }

    @Override
    public void closeDialog() {
        if (mDialogUtils != null) {
            mDialogUtils.dismiss(this);
        }
    }

    @Override
    public void finish() {
        closeDialog();
        super.finish();
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }


    @Override
    public void closeLoadingMsg() {
        if (mDialogUtils != null) {
            mDialogUtils.dismiss(this);
        }
    }

    protected void dismissInputSoft(View v) {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void initLanguage() {
        // Set first so that onCreate, which runs this only while processType is 0, skips language
        // setup for every later activity.
        AQSHApplication.processType = 1;
        LogHelper.info("初始化语言");
        PreferenceHelper preferenceDefault = PreferenceHelper.getDefault(getApplicationContext());
        String stringOr = preferenceDefault.getStringOr("LANGUAGE", Locale.getDefault().toString());
        boolean b = false;
        String currentLanguage = null;
        String currentCountry = null;
        // Splits the stored value: "zh_TW" gives language zh and country TW, while "en" gives
        // language en and no country.
        if (stringOr.contains("_")) {
            String[] split = stringOr.split("_");
            currentLanguage = split[0];
            currentCountry = split[1];
        } else {
            currentLanguage = stringOr;
        }

        for (int i = 0; i < LanguageRegistry.languages.size(); i++) {
            LanguageItem l = LanguageRegistry.languages.get(i);
            if (l.locale.getLanguage().equals(currentLanguage)) {
                // && binds tighter than ||, so the last test is "zh language and country not CN".
                // With a registry of zh_CN then zh_TW, a stored "zh_HK" skips zh_CN but matches
                // zh_TW. The first match in registry order wins.
                if (TextUtils.isEmpty(currentCountry) || TextUtils.isEmpty(l.locale.getCountry())
                        || l.locale.getCountry().equals(currentCountry)
                        || "zh".equals(l.locale.getLanguage())
                        && !"CN".equals(l.locale.getCountry())) {
                    LogHelper.printLog("------------缓存语言为--------------" + stringOr);
                    LogHelper.printLog("----------onItemSelected----------- l: " + l.code + ", " + l.displayName);
                    cacheLanguages(l);
                    b = true;
                    break;
                }
            }
        }

        if (!b) {
            LogHelper.printLog("--------------系统语言不存在，使用英文-------------");
            // Falls back to the first registry entry; an empty registry throws here, and
            // onCreate's try block absorbs the exception.
            cacheLanguages(LanguageRegistry.languages.get(0));
        }
    }

    protected void initViews() {
        mTvTitle = (TextView) findViewById(R.id.title_bar_title);
        mBtnBack = (AppCompatImageButton) findViewById(R.id.titleBarBtnBack);

        // The title is only set when getTitleString returns non-empty text, so subclasses that
        // keep the default null leave the layout's own text.
        if (mTvTitle != null && !TextUtils.isEmpty(getTitleString())) {
            mTvTitle.setText(getTitleString());
        }
        if (mBtnBack != null) {
            registerOnClickAction(mBtnBack, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAction != null) {
            mAction.onActivityResult(requestCode, resultCode, data);
        }

        // Only the first fragment that is added, visible and has its user-visible hint set
        // receives the result; the break stops after it.
        if (zxResultActivtyByBase) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (final Fragment fragment : fragments) {
                    if (fragment == null) {
                        continue;
                    }
                    if (fragment.isAdded() && fragment.isVisible() && fragment.getUserVisibleHint()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation and language are applied before super.onCreate, so the first layout
        // inflation already uses the chosen locale.
        setScreenOrientation();
        if (AQSHApplication.processType == 0) {
            try {
                initLanguage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        // -1 means the subclass supplies no layout; initViews still runs, and its null checks
        // cover missing title views.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
        initViews();
        registerJcEvent();
        mDialogUtils = DialogHelper.create(this);
        mAction = getAction();
        if (mAction != null) {
            mAction.onCreate();
        }

        final IntentFilter intentFilter = new IntentFilter(ACTION_FINISH);
        // Paired with the unregisterReceiver in onDestroy.
        registerReceiver(mFinishReceiver, intentFilter);
    }

    protected void registerJcEvent() {
        // 子类需要时覆盖本方法
    }

    @Override
    protected void onDestroy() {
        // The delegate is told first, before dialogs, the receiver and subscriptions are torn
        // down.
        if (mAction != null) {
            mAction.onDestroy();
        }
        closeDialog();
        unregisterReceiver(mFinishReceiver);
        mSubscriptionMap.clear();
        // Unsubscribing the composite cancels every registered subscription. Once unsubscribed, an
        // RxJava 1 CompositeSubscription also unsubscribes anything added later, straight away.
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }

        unRegisterJcEvent();
        super.onDestroy();
    }

    protected void unRegisterJcEvent() {
        // 子类需要时覆盖本方法
    }

    @Override
    public void onDeviceNotOnLineException(NetworkException e) {
        showShortToast(R.string.device_out_of_line);
    }

    public void onLoginTimeOutException(LoginTimeoutException e) {
        showShortToast(R.string.out_of_line);
        // Starts the login screen without finishing this activity.
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivity(intent);
    }

    @Override
    public void onNoNetConnected() {
        showShortToast(R.string.no_net_connected);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAction != null) {
            mAction.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mAction != null) {
            mAction.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAction != null) {
            mAction.onResume();
        }
        // onFirstOnResume runs exactly once per instance, after the delegate's onResume.
        if (mIsFirstResume) {
            mIsFirstResume = false;
            onFirstOnResume();
        }
    }

    protected void onFirstOnResume() {}

    @Override
    public void onSendCmdException(SendCmdException e) {
        showShortToast(R.string.send_failed);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsVisible = true;
        if (mAction != null) {
            mAction.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsVisible = false;
        if (mAction != null) {
            mAction.onStop();
        }
    }

    public boolean open(String router) {
        return Routers.open(this, router, null);
    }

    @Override
    public boolean open(Uri uri) {
        return Routers.open(this, uri, null);
    }

    @Override
    public boolean openForResult(String url, int requestCode) {
        return Routers.openForResult(this, url, requestCode, null);
    }

    @Override
    public boolean openForResult(Uri uri, int requestCode) {
        return Routers.openForResult(this, uri, requestCode, null);
    }

    public void registerOnClickAction(View view, View.OnClickListener action) {
        view.setOnClickListener(action);
    }

    protected final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private final Map<String, Subscription> mSubscriptionMap = new HashMap<>();

    /**
     * An existing subscription under the same key is removed first; CompositeSubscription.remove
     * also unsubscribes it, so reusing a key cancels the earlier request.
     */
    public void registerSubscription(String key, Subscription subscription) {
        unRegisterSubscription(key);
        mSubscriptionMap.put(key, subscription);
        mCompositeSubscription.add(subscription);
    }

    protected void resetTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    protected void setScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Requires a view with id title_bar_title in the current layout.
     */
    public void setTitleBarTitle(String title) {
        ((TextView) this.findViewById(R.id.title_bar_title)).setText(title);
    }

    public void setTitleBarTitle(int title) {
        ((TextView) this.findViewById(R.id.title_bar_title)).setText(title);
    }

    @Override
    public void showLoadingMsg(int msgId) {
        showLoadingMsg(getString(msgId));
    }

    public void showLoadingMsg(String msg) {
        // Does nothing before onCreate creates the helper, while the activity is stopped, or while
        // it is finishing.
        if (mDialogUtils == null || !mIsVisible || isFinishing()) {
            return;
        }
        // An empty or null message shows the helper's default loading dialog instead of a text
        // one.
        if (TextUtils.isEmpty(msg)) {
            mDialogUtils.createLoadingDialog().show();
        } else {
            mDialogUtils.createLoadingDialog(msg).show();
        }
    }

    @Override
    public void showLoadingMsg() {
        showLoadingMsg("");
    }


    @Override
    public void showSSlErrorDialog() {
        SslErrorDialogHelper.show(this, this);
    }

    @Override
    public void showShortMessage(String msg) {
        // The loading dialog is closed even when the toast itself is then skipped because the
        // activity is not visible.
        closeLoadingMsg();
        if (!mIsVisible || isFinishing()) {
            return;
        }
        if (mDialogUtils != null) {
            mDialogUtils.showToast(msg);
        }
    }

    @Override
    public void showShortMessage(int msgId) {
        // A message id of 0 is treated as "no message" and shows nothing.
        if (msgId != 0) {
            showShortMessage(getString(msgId));
        }
    }

    @Override
    public void showShortToast(int msg) {
        if (!mIsVisible || isFinishing()) {
            return;
        }
        if (mDialogUtils != null) {
            mDialogUtils.showToast(msg);
        }
    }

    @Override
    public void showShortToast(String msg) {
        if (!mIsVisible || isFinishing()) {
            return;
        }
        if (mDialogUtils != null) {
            mDialogUtils.showToast(msg);
        }
    }

    @Override
    public void showLoadingDialog() {
        if (!mIsVisible || isFinishing()) {
            return;
        }
        if (mDialogUtils != null) {
            mDialogUtils.createLoadingDialog().show();
        }
    }

    @Override
    public void showLoadingDialog(int msg) {
        if (!mIsVisible || isFinishing()) {
            return;
        }
        if (mDialogUtils != null) {
            mDialogUtils.createLoadingDialog(getString(msg)).show();
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        if (!mIsVisible || isFinishing()) {
            return;
        }
        if (mDialogUtils != null) {
            mDialogUtils.createLoadingDialog(msg).show();
        }
    }

    /**
     * 加载中...
     */
    public void showLoadingDialog(boolean isCancel) {
        showLoadingDialog(isCancel, true);
    }

    public void showLoadingDialog(boolean isCancel, boolean type) {
        if (!mIsVisible || isFinishing()) {
            return;
        }
        if (mDialogUtils != null) {
            mDialogUtils.createLoadingDialog(isCancel, type).show();
        }
    }

    public void unRegisterSubscription(String key) {
        // Removing from the composite also unsubscribes the subscription before the key is dropped
        // from the map.
        mCompositeSubscription.remove(mSubscriptionMap.get(key));
        mSubscriptionMap.remove(key);
    }

    public String getTitleString() {
        return null;
    }

    public void toActivity(Class activity) {
        startActivity(new Intent(this, activity));
    }

    public void toFragment(final int layoutId, final Fragment fragment, final boolean full) {
        // 获取FragmentManager
        final FragmentManager fm = getSupportFragmentManager();
        // 获取FragmentTransaction
        final FragmentTransaction ft = fm.beginTransaction();
        // With full, the new fragment slides in, and the transaction goes on the back stack so
        // Back pops it and shows the hidden one again.
        if (full) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (full) {
            final Fragment fragment1 = fm.findFragmentById(layoutId);
            if (fragment1 != null) {
                ft.hide(fragment1);
            }
            ft.add(layoutId, fragment, null);
            ft.addToBackStack(null);
        } else {
            final Fragment fragment1 = fm.findFragmentById(layoutId);
            if (fragment1 != null) {
                ft.hide(fragment1);
            }
            ft.add(layoutId, fragment, null);
        }
        // 事务提交
        ft.commit();

    }

    /**
     * Delegates showing to the helper with this activity's support fragment manager.
     */
    public void toFragment(FragmentDialogHelper dialogHelper) {
        dialogHelper.show(getSupportFragmentManager());
    }

    @Override
    public T getAction() {
        // Subclasses override this to supply the lifecycle delegate; returning null turns off all
        // forwarding.
        return null;
    }

    public boolean hasLogined() {
        return true;
    }

    public int getLayoutId() {
        // -1 tells onCreate not to call setContentView.
        return -1;
    }

    public boolean isVideoActivity() {
        return false;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    // 查找人脸解锁请求 auth_type;0是请求人脸解锁，1是同意，2是拒绝
    public void findAllFaceLockRequest() {
        LogHelper.info("查询全部设备人脸解锁");

        // Runs the query on the io scheduler and handles the reply on the main thread; status 1 is
        // treated as success.
        registerSubscription("findAllFaceLockRequest", ApiClient.queryFaceLock(1, null, AccountHelper.resolveAccount(getApp().getDeviceList()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<FindFaceLockResponse>() {
                    @Override
                    public void accept(FindFaceLockResponse responseEntry) {
                        if (responseEntry.status == 1) {
                            if (responseEntry.data != null && responseEntry.data.size() > 0) {
                                for (int i = 0; i < responseEntry.data.size(); i++) {
                                    FaceLockEntry entry = responseEntry.data.get(i);
                                    // One dialog is shown per pending entry, so three pending
                                    // requests open three dialogs.
                                    if (entry.auth_type == 0) {
                                        showFaceLockRequestDialog(entry.did);
                                    }
                                }
                            }
                        }
                    }
                }, new DefaultErrorSubscriber())
        );
    }

    public void showFaceLockRequestDialog(final String did) {
        // The ensure button answers with status 1 and the cancel button, labelled as a refusal,
        // with status 2.
        SgAlertDialog dialog = SgAlertDialog.newInstance(getString(R.string.face_lock_request_tip), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 同意人脸解锁
                LogHelper.info("同意人脸解锁");
                updateFaceLockStatus(did, 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拒绝人脸解锁
                LogHelper.info("拒绝人脸解锁");
                updateFaceLockStatus(did, 2);
            }
        });

        final String deviceNickName = AccountHelper.resolveDeviceName(did, getApp().getDeviceList());
        dialog.setTitle(getString(R.string.face_lock_request_title, deviceNickName)).setEnsureText(R.string.pro_ensure).setCancelText(R.string.refuse);
        // The dialog cannot be dismissed without choosing, so every request gets an answer.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Empty hook called only after a successful status update, with the status that was sent.
     */
    public void updateRequestImg(int status) {
    }

    public void updateFaceLockStatus(final String sn, final int status) {
        // 更新服务器端状态
        showLoadingDialog();
        // The key includes the device id, so updates for different devices run side by side, while
        // a second update for the same device cancels the first.
        registerSubscription("updateFaceLockStatus" + sn, ApiClient.updateFaceAuth(1, sn, null, String.valueOf(status))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse result) {
                        // The loading dialog opened above is closed on success; failures go to
                        // ErrorHandler.
                        closeLoadingMsg();
                        if (result.status == 1) {
                            showShortToast(R.string.set_success);
                            updateRequestImg(status);
                        } else {
                            showShortToast(R.string.set_failed);
                        }
                    }
                }, new ErrorHandler(this))
        );
    }
}
