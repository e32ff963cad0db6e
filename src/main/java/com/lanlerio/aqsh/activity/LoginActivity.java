/*
 * Runs the login screen. It checks the account and password, sends the login request through
 * ApiClient, and maps each response status to navigation, a dialog or an error. onCreate restores
 * the saved account, password, auto-login flag and protocol flag from preferences. onResume then
 * calls checkProtocolAndLogin, which either loads the server list through the action or tries
 * auto-login. doLogin stores user, session and device state on an IO thread via
 * handleLoginResponse, then handles the status on the main thread, where exceptions thrown in
 * onNext reach onError.
 */
package com.lanlerio.aqsh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.cache.db.dao.UserDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.MemberInfoEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.event.AppEventBus;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.event.UserHeadEvent;
import com.lanlerio.aqsh.module.account.login.action.LoginAction;
import com.lanlerio.aqsh.module.account.login.exception.ServerErrorException;
import com.lanlerio.aqsh.module.account.login.exception.UpdateRequiredException;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.common.fragment.ShellDialogFragment;
import com.lanlerio.aqsh.ui.fun.authority.authorModel.AuthorityRequestManager;
import com.lanlerio.aqsh.ui.fun.member.ColorClickableSpan;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppConfigApplier;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.lanlerio.aqsh.utils.PrivacyPolicyOpener;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.utils.statusbar.StatusBarUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.securitysdk.response.UserLoginResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;
import com.lanlerio.util.log.LogManager;

import app.api.client.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Activity bound to the "login" route; it listens to its own buttons, to the protocol checkbox
 * through onCheckedChanged, and uses LoginAction (mAction) for server readiness, settings and
 * device requests.
 */
@Router("login")
public class LoginActivity extends BaseActivity<LoginAction> implements CoreView, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    EditText accountEt;
    EditText passwordEt;
    CheckBox autoLoginCb;
    TextView forgetPasswordTv;
    TextView registerTv;
    Button loginBtn;
    TextView languageTv;
    TextView serverTv;
    TextView areaTv;
    TextView languageLabelTv;
    /**
     * Default preference store, assigned in onCreate before any use; holds the saved account,
     * password, auto-login flag, protocol flag and current device id.
     */
    private PreferenceHelper sharedPrefs;
    private UserDao userRepo;
    /**
     * Mirrors the protocol checkbox and is restored from CHECKED_USE_PROTOCOL in onCreate; doLogin
     * and tryAutoLogin both refuse to proceed while it is false.
     */
    private boolean protocolAccepted = false;
    /**
     * Starts true so the first onResume runs checkProtocolAndLogin. onResume clears it and onStop
     * sets it again, so the check reruns only after the activity was stopped, not after a pause
     * that leaves it visible.
     */
    private boolean skipAutoLoginCheck = true;
    TextView protocolTv;

    /**
     * Builds a listener that opens the given url; the update dialogs pass the version field of
     * UpdateRequiredException as that url.
     */
    private View.OnClickListener createProtocolClickListener(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(LoginActivity.this, url);
            }
        };
    }

    /**
     * Builds a tip dialog from the setting_tip layout; ensure and cancel are string resource ids,
     * and a cancel of -1 hides the cancel button instead of labelling it.
     */
    private ShellDialogFragment createTipDialog(String content, int ensure, int cancel, String title) {
        final ShellDialogFragment fragment = new ShellDialogFragment();
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_setting_tip, null);
        ((TextView) contentView.findViewById(R.id.setting_tip_tv)).setText(content);
        fragment.setContentView(title, contentView);
        fragment.setEnsureText(ensure);
        if (cancel != -1) {
            fragment.setCancelText(cancel);
        } else {
            fragment.setCancelVisibility(View.GONE);
        }

        return fragment;
    }

    /**
     * Joins four string parts into one sentence and makes parts 2 and 4 clickable; part 2 opens
     * the privacy policy with flag true, part 4 with flag false. Each span is placed at the first
     * indexOf match, so if a part's text also occurs earlier in the sentence the span lands there.
     */
    private void setupProtocolText() {
        String protocolStr = getString(R.string.text_login_loginReadUseProtocol_1) + getString(R.string.text_login_loginReadUseProtocol_2) + getString(R.string.text_login_loginReadUseProtocol_3) + getString(R.string.text_login_loginReadUseProtocol_4);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(protocolStr);
        String protocol = getString(R.string.text_login_loginReadUseProtocol_2);
        int start = protocolStr.indexOf(protocol);
        // A missing match (-1) skips the span, leaving that part as plain text rather than
        // throwing on a negative range.
        if (start >= 0) {
            ClickableSpan clickableSpan = new ColorClickableSpan(ResourcesCompat.getColor(getResources(), R.color.login_use_protocol, getTheme())) {
                @Override
                public void onClick(View widget) {
                    LogHelper.info("----------点击事件-----------");
                    PrivacyPolicyOpener.openPrivacyPolicy(LoginActivity.this, true, getString(R.string.text_login_loginReadUseProtocol_2) , getContext());
                }
            };
            spanBuilder.setSpan(clickableSpan, start, start + protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocol = getString(R.string.text_login_loginReadUseProtocol_4);
        start = protocolStr.indexOf(protocol);
        if (start >= 0) {
            ClickableSpan clickableSpan = new ColorClickableSpan(ResourcesCompat.getColor(getResources(), R.color.login_use_protocol, getTheme())) {
                @Override
                public void onClick(View widget) {
                    LogHelper.info("----------点击事件-----------");
                    PrivacyPolicyOpener.openPrivacyPolicy(LoginActivity.this, false,getString(R.string.text_login_loginReadUseProtocol_4), getContext());
                }
            };
            spanBuilder.setSpan(clickableSpan, start, start + protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan clicks are only dispatched with LinkMovementMethod; the transparent
        // highlight stops a coloured block from showing when a link is pressed.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setHighlightColor(Color.TRANSPARENT);
        protocolTv.setLinkTextColor(ResourcesCompat.getColor(getResources(), R.color.login_use_protocol, getTheme()));
        protocolTv.setText(spanBuilder);
    }

    /**
     * Checks run in order: server chosen, protocol accepted, account format, password format. The
     * first failure returns before any request is sent.
     */
    private void doLogin() {
        if (!mAction.serverReady) {
            showChooseServerDialog();
            return;
        }
        if (!protocolAccepted) {
            showShortToast(R.string.privacy_tip);
            return;
        }
        final String account = accountEt.getText().toString();
        // Only the password is trimmed; the account is used as typed, so a leading space makes it
        // fail the pattern below.
        final String password = this.passwordEt.getText().toString().trim();
        // 验证账号.
        if (!account.matches("^([a-zA-Z0-9]){4,30}$")  && !StringUtils.isPhoneOrEmail(account)) {
            accountEt.setError(getString(R.string.phone_or_email));
            return;
        } else {
            accountEt.setError(null);
        }
        // 验证密码.
        if (!StringUtils.isPasswordValid(password)) {
            passwordEt.setError(getString(R.string.password_format_error));
            return;
        } else {
            passwordEt.setError(null);
        }
        showLoadingDialog(R.string.login_logining);
        // Clears ApiClient's cookies before sending, so the new request starts without cookies
        // from an earlier session.
        ApiClient.clearCookies();

        // 发送登录请求.
        registerSubscription("loginAction", ApiClient
                .loginUser(account, password, "YOUR_APP_ID", 330, "1.0.3", 1)
                .map(new Func1<UserLoginResponse, UserLoginResponse>() {
                    // Runs on the IO scheduler, so the database and preference writes in
                    // handleLoginResponse stay off the main thread.
                    @Override
                    public UserLoginResponse call(UserLoginResponse loginResponse) {
                        int st = loginResponse.status;
                        // Statuses 1 and 4 both store login state here, even for a status-1
                        // response that onNext later turns into an update prompt.
                        if (st == 1 || st == 4) {
                            getApp().setLoginStatus(loginResponse.status);
                            AppConfigApplier.applyRemoteConfig(getApplicationContext(), loginResponse.app_config);
                            VideoConfig.getInstance().setRYLogConfigExpired(false);
                            setUmengReport(LoginActivity.this, PreferenceHelper.getDefault(getContext()).getBooleanOr("umengReport", true));
                            // 处理登录用户信息.
                            User user = handleLoginResponse(loginResponse);

                            // handleLoginResponse returns a non-null user here, because it builds
                            // one for exactly the statuses 1 and 4 tested above.
                            LogManager.getInstance().setRemoteTarget(user.debug_open, user.debug_url);

                            // 设置当前用户.
                            getApp().setCurrentUser(user);
                            // 设置session.
                            ApiClient.setToken(loginResponse.sid);
                            // The session id goes both to ApiClient as its token and to the
                            // application object, next to the device id list from the response.
                            getApp().setSessionId(loginResponse.sid);
                            getApp().setTotalDidId(loginResponse.total_did_id);

                            AppSettings.getInstance().setLastLoginTime(System.currentTimeMillis());
                            AQSHApplication.needLogin = false;
                        }
                        return loginResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new BaseSubscriber<UserLoginResponse>() {
                            @Override
                            public void onNext(UserLoginResponse loginResponse) {
                                closeDialog();
                                int st = loginResponse.status;
                                // Status 1 goes home unless a version is present; 2 is a server
                                // error, 3 a forced update, 4 saves the login and requests the
                                // device list, 5 shows the device_no_logon tip, and any other
                                // status toasts the message.
                                if (st == 1) { // 成功.
                                    if (TextUtils.isEmpty(loginResponse.version) || loginResponse.version == null) {
                                        saveLoginState(account, password);
                                        // 跳转首页.
                                        onLoginSuccess();
                                    } else {
                                        // Exceptions thrown from onNext are caught by RxJava's
                                        // subscribe wrapper and delivered to onError below.
                                        // closeDialog has already run at this point.
                                        throw new UpdateRequiredException(loginResponse.status, loginResponse.version, loginResponse.versionMessage);
                                    }
                                } else if (st == 2) {
                                    throw new ServerErrorException(loginResponse.status, loginResponse.message);
                                } else if (st == 3) { // 版本错误.
                                    throw new UpdateRequiredException(loginResponse.status, loginResponse.version, loginResponse.message);
                                } else if (st == 4) {
                                    saveLoginState(account, password);
                                    ((LoginAction) mAction).requestDeviceList();

                                    AuthorityRequestManager.getInstance().loadWaitingAuthorList();
                                } else if (st == 5) {
                                    ShellDialogFragment dialog = createTipDialog(getString(R.string.device_no_logon), R.string.i_know, -1, "");
                                    dialog.show(getSupportFragmentManager(), "LoginActivity");
                                } else {
                                    showShortToast(loginResponse.message);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // ServerErrorException only shows its message; the account is not
                                // saved.
                                if (e instanceof ServerErrorException) {
                                    ServerErrorException error = (ServerErrorException) e;
                                    showShortToast(error.message);
                                } else if (e instanceof UpdateRequiredException) {
                                    UpdateRequiredException error = (UpdateRequiredException) e;
                                    final int code = error.status; // 错误代码
                                    closeDialog();
                                    // Status 3 is forced: a single button opens the version url
                                    // and the login is not saved. Any other status here (status 1
                                    // with a version) saves the login and lets the user continue.
                                    if (code == 3) { // 版本error需要等级更新
                                        ShellDialogFragment dialog = createTipDialog(error.message, R.string.login_update_now, -1, getString(R.string.login_new_version));
                                        dialog.setOnEnsureClickListener(createProtocolClickListener(error.version));
                                        dialog.show(getSupportFragmentManager(), "LoginActivity");
                                    } else {

                                        saveLoginState(account, password);

                                        // The buttons are swapped from the forced case: ensure
                                        // reads "next time" and continues to home, while cancel
                                        // reads "update now" and opens the version url.
                                        final ShellDialogFragment dialog = createTipDialog(error.message, R.string.login_update_next_time, R.string.login_update_now, getString(R.string.login_new_version));
                                        dialog.setOnEnsureClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                onLoginSuccess();
                                            }
                                        });
                                        dialog.setOnCancelClickListener(createProtocolClickListener(error.version));
                                        dialog.show(getSupportFragmentManager(), "LoginActivity");
                                    }
                                } else if (e instanceof SSLHandshakeException) {
                                    // Only handshake failures whose message contains
                                    // "certification" get the SSL dialog; other handshake failures
                                    // and all other errors are treated as no connection.
                                    if (e.getMessage() != null && e.getMessage().contains("certification")) {
                                        showSSlErrorDialog();
                                    } else {
                                        onNoNetConnected();
                                    }
                                } else {
                                    onNoNetConnected();
                                }
                            }
                        }));
    }



    private static void setUmengReport(CoreView view, boolean enableUmengReport) {
    }

    /**
     * Sets up the call SDK on the main thread. If init fails it returns before jfEnabled is set,
     * so the next login tries init again. It configures 640x360 camera at 30 fps, 640x640 screen
     * capture at 10 fps, one call at a time, hang-up on network loss, and then marks the SDK
     * enabled.
     */
    private static void initCallSdk() {
        LogHelper.info("菊风初始化");
        if (!JcCallManager.getInstance().init(AQSHApplication.getInstance()))
            return;
        JcCallManager.getInstance().mediaDevice.defaultSpeakerOn = true;
        JcCallManager.getInstance().mediaDevice.setCameraProperty(640, 360, 30);
        JcCallManager.getInstance().mediaDevice.setScreenCaptureProperty(640, 640, 10);
        JcCallManager.getInstance().mediaDevice.setVideoAngle(0);
        JcCallManager.getInstance().client.setDisplayName("");
        JcCallManager.getInstance().call.maxCallNum = 1;
        JcCallManager.getInstance().call.termWhenNetDisconnected = true;
        JcCallManager.getInstance().call.updateMediaConfig(CallUtils.createMediaConfig(AQSHApplication.getInstance()));
        JcCallManager.getInstance().mediaChannel.volumeChangeNotify = false;
        AQSHApplication.jfEnabled = true;

    }

    /**
     * Copies the SDK user bean field by field into the local User; a null bean gives null. The
     * local avatar path is not part of the bean and is filled in by handleLoginResponse.
     */
    private User convertUser(com.lanlerio.securitysdk.bean.User loginUser) {
        User user = null;
        if (loginUser != null) {
            user = new User();
            user.setDid(loginUser.did);
            user.setAppstatus(loginUser.appstatus);
            user.setEmail(loginUser.email);
            user.setGuardian(loginUser.guardian);
            user.setGuardianphone(loginUser.guardianphone);
            user.setLoginname(loginUser.loginname);
            user.setNickname(loginUser.nickname);
            user.setSex(loginUser.sex);
            user.setDidstr(loginUser.didstr);
            user.setFlag(loginUser.flag);
            user.setAppid(loginUser.appid);
            user.setRedheart(loginUser.redheart);
            user.setUserId(loginUser.id);
            user.setValidday(loginUser.validday);
            user.setVersion(loginUser.version);
            user.setPath(loginUser.path);
            user.setUpload_time(loginUser.upload_time);
            user.setUniqueid(loginUser.uniqueid);
            user.didrole = loginUser.didrole;
            user.debug_open = loginUser.debug_open;
            user.debug_url = loginUser.debug_url;

            user.ry_config = loginUser.ry_config;
        }
        return user;
    }

    /**
     * 登录成功后 处理登录到的用户数据.
     */
    private User handleLoginResponse(UserLoginResponse loginResponse) {
        // A null response, or a status other than 1 or 4, falls through to return null.
        if (loginResponse != null) {
            int st = loginResponse.status;

            if (st == 1 || st == 4) {
                // The first entry of data is taken as the logged-in user.
                List<com.lanlerio.securitysdk.bean.User> userList = loginResponse.data;

                // 获取第一个用户.
                com.lanlerio.securitysdk.bean.User loginUser = userList.get(0);

                // 获取当前登录用户本地
                User localUser = convertUser(loginUser);
                String idString = loginResponse.total_did_id;
                String modelIds = loginResponse.total_did_model;
                localUser.getNickname();
                String cookie = loginUser.didstr;
                String totalDidConfig = loginResponse.total_did_config;
                String didrole = localUser.didrole;
                // 本地文件是否需要重新获取
                boolean isWrong = false;
                // Loads the stored copy of this user by login name so its cached avatar path can
                // be reused.
                User oldUser = new UserDao().findByLoginName(localUser.loginname);

                // With equal upload_time the old local path is kept, and a refetch is flagged only
                // when the server has a path but the local path is empty or the file is gone. A
                // missing stored user or a different upload_time always flags a refetch, which
                // posts UserHeadEvent type 101 with the current device list.
                if (oldUser != null && oldUser.upload_time != null && oldUser.upload_time.equals(localUser.upload_time)) {
                    localUser.local = oldUser.local;
                    if (!TextUtils.isEmpty(localUser.path) && (TextUtils.isEmpty(localUser.local) ||
                            !new File(localUser.local).exists())) {
                        isWrong = true;
                    }
                } else {
                    isWrong = true;
                }
                if (isWrong) {
                    UserHeadEvent event = new UserHeadEvent();
                    event.data = getApp().getDeviceList();
                    event.user = localUser;
                    event.type = 101;
                    RxBus.getInstance().post(event);
                }
                MemberInfoEntry info = loginResponse.memberInfo;
                if (info != null) {
                    localUser.level = info.level;
                    localUser.begin_time = info.begin_time;
                    localUser.end_time = info.end_time;
                    localUser.over_flag = info.over_flag;
                    localUser.issub = info.issub;
                    localUser.isever = info.isever;
                    localUser.l_noid = info.l_noid;
                    // Member only when level is above 0 and over_flag is 0; for example level 2
                    // with over_flag 1 stores false. Without memberInfo the stored flag is left
                    // unchanged.
                    boolean isMember = localUser.level > 0 && localUser.over_flag == 0;
                    PreferenceHelper.getDefault(getContext()).putBoolean2("MEMBER_IS_ACCOUNT", isMember);
                }
                // 处理设备号的信息.
                List<String> ids = StringUtils.splitToList(idString, ",", "-"); // 返回多个设备号.
                Map<String, String> modelMap = StringUtils.splitToMap(modelIds, ",", "-");
                Map<String, String> cookieMap = StringUtils.splitToMap(cookie, ",", "-");
                Map<String, String> configMap = StringUtils.splitToMap(totalDidConfig, ",", "-");
                Map<String, String> roleMap = StringUtils.splitToMap(didrole, ",", "-");
                Map<String, Map<String, String>> deviceConfig = new HashMap<>();
                // An empty id list clears the app's device list and deletes every stored device.
                if (ids == null || ids.isEmpty()) {
                    LogHelper.info("idmap为空");
                    getApp().setDeviceList(null);
                    new DeviceDao().deleteAll();
                } else {
                    Map<String, String> entryMap;
                    for (Map.Entry<String, String> entry : configMap.entrySet()) {
                        entryMap = StringUtils.splitToMap(entry.getValue(), "_", ":");
                        deviceConfig.put(entry.getKey(), entryMap);
                    }
                    // The device selected earlier, or "" if none was stored, is handed to
                    // applyDeviceList together with all per-device maps.
                    String localDid = sharedPrefs.getStringOr("CURRENT_DID", "");
                    AppConfigApplier.applyDeviceList(ids, modelMap, roleMap, cookieMap, deviceConfig,
                            localDid, null, getApp(), localUser, sharedPrefs);
                }
                // The user is saved after the member and device handling, so the stored record
                // carries the merged avatar path and member fields.
                userRepo.save(localUser);
                // With speakerOn set, a not-yet-enabled call SDK is initialised on the main
                // looper, because this method runs on the IO thread; that path does not log in to
                // calls during this login. An enabled SDK sets HAS_JF and logs the user in.
                // Without speakerOn the call state is reset.
                if (CallUtils.speakerOn) {
                    if (!AQSHApplication.jfEnabled) {
                        // 在主线程初始化
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                initCallSdk();
                            }
                        });
                    } else {
                        LogHelper.info("菊风登录");
                        PreferenceHelper.getDefault(getContext()).putBoolean2("HAS_JF", true);
                        CallUtils.login(localUser);
                    }
                } else {
                    AQSHApplication.getInstance().resetJfState();
                }

                return localUser;
            }
        }
        return null;
    }

    /**
     * Stores the account, the password through AccountHelper, and the current auto-login checkbox
     * value that onCreate reads back.
     */
    private void saveLoginState(String account, String password) {
        sharedPrefs.putString2("AUTO_LOGIN_ACCOUNT", account);

        AccountHelper.savePassword(password, sharedPrefs);
        if (autoLoginCb != null) {
            sharedPrefs.putBoolean2("AUTO_LOGIN", autoLoginCb.isChecked());
        }
    }

    /**
     * The ensure button opens the device-bind deep link.
     */
    private void showBindDeviceDialog() {
        SgAlertDialog dialog = SgAlertDialog.newInstance(getString(R.string.device_bind_goto_device_bind), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("SecurityGuard://device/bind");
            }
        });
        dialog.setTitle(getString(R.string.device_bind_title));
        dialog.show(getSupportFragmentManager(), "");
    }

    private void showChooseServerDialog() {
        SgAlertDialog dialog = SgAlertDialog.newInstance(getString(R.string.please_choose_server), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setCancelVisible(false).setEnsureText(R.string.i_know);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Records the login time, clears needLogin, posts a device-change event, opens home, and
     * finishes so Back does not return to this screen.
     */
    private void onLoginSuccess() {
        PreferenceHelper.getDefault(getContext()).putLong2("LAST_LOGIN_TIME", System.currentTimeMillis());
        AQSHApplication.needLogin = false;
        DeviceChangedEvent.post();
        open("SecurityGuard://home");
        finish();
    }

    /**
     * With a server ready this tries the auto-login (saved account, protocol accepted); without
     * one it starts loading the server list.
     */
    public void checkProtocolAndLogin() {
        // The action may not exist yet; in that case nothing happens until a later call.
        if (mAction == null) return;
        if (mAction.serverReady){
            tryAutoLogin();
        }else{
            mAction.loadServerList();
        }
    }

    // 勾选自动登录且已同意协议时自动登录
    public void tryAutoLogin() {
        // Auto-login needs the checkbox checked, no KEY_AUTO_LOGIN_STOP extra in the intent, a
        // non-empty account and password, and the protocol accepted. doLogin then runs its own
        // checks again.
        boolean canAutoLogin = autoLoginCb.isChecked() && !getIntent().hasExtra("KEY_AUTO_LOGIN_STOP") &&
                !TextUtils.isEmpty(accountEt.getText()) && !TextUtils.isEmpty(passwordEt.getText());
        if (canAutoLogin && protocolAccepted) {
            doLogin();
        }
    }

    /**
     * closeDialog runs for every event type, but only type 2 is handled. A null or empty device
     * list offers device binding; otherwise it opens the author/device deep link with PARAM set to
     * true.
     */
    public void onDeviceBindEvent(AppEventBus event) {
        closeDialog();
        if (event.type == 2) {
            List<UserDeviceInfo> devices = event.data;
            if (devices == null || devices.isEmpty()) {
                showBindDeviceDialog();
            } else {
                // 进入权限请求列表界面.
                DeepLinkBuilder builder = DeepLinkBuilder.create();
                builder.setPath("author/device");
                builder.addParam("PARAM", true);
                open(builder.build());
            }
        }
    }

    public TextView getLanguageView() {
        return languageTv;
    }

    @Override
    public LoginAction getAction() {
        // A new LoginAction is built on every call.
        return new LoginAction(this);
    }

    @Override
    public boolean hasLogined() {
        // Always false on this screen.
        return false;
    }

    @Override
    protected void initLanguage() {
        // Sets the application-wide processType to 1.
        AQSHApplication.processType = 1;
    }

    /**
     * Finds the views and sends login, forgot-password and register clicks to onClick; the
     * protocol checkbox is wired separately in onCreate.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.accountEt = (EditText) findViewById(R.id.login_et_account);
        this.passwordEt = (EditText) findViewById(R.id.login_et_password);
        this.autoLoginCb = (CheckBox) findViewById(R.id.login_cb_autologin);
        this.forgetPasswordTv = (TextView) findViewById(R.id.login_tv_forget_password);
        this.registerTv = (TextView) findViewById(R.id.login_tv_register);
        this.loginBtn = (Button) findViewById(R.id.login_btn_login);
        languageTv = (TextView) findViewById(R.id.act_login_tv_language);
        serverTv = (TextView) findViewById(R.id.act_login_tv_server);
        areaTv = (TextView) findViewById(R.id.tv_area);
        languageLabelTv = (TextView) findViewById(R.id.tv_language);
        protocolTv = (TextView) findViewById(R.id.act_login_tv_protocol);

        loginBtn.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
    }

    public TextView getServerView() {
        return serverTv;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the sign-up screen opened from onClick. Returned account and password
        // fill the fields, and a true "data" extra calls doLogin, which still applies every check.
        if (requestCode == 1 && resultCode == RESULT_OK && data.hasExtra("data")) {
            boolean needLogin = data.getBooleanExtra("data", false);
            String loginAccount = data.getStringExtra("account");
            String loginPassword = data.getStringExtra("password");
            if (loginAccount != null){//添加account对应text
                accountEt.setText(loginAccount);
            }
            if (loginPassword != null){//添加password对应的text
                passwordEt.setText(loginPassword);
            }
            if(needLogin){//自动登录
                doLogin();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persisted at once, so the next onCreate restores the same acceptance.
        this.protocolAccepted = isChecked;
        sharedPrefs.putBoolean2("CHECKED_USE_PROTOCOL", isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                doLogin();
                break;
            case R.id.login_tv_forget_password:
                startActivity(new Intent(this, ForgotPwdActivity.class));
                break;
            case R.id.login_tv_register:
                // Uses request code 1, which onActivityResult handles.
                openForResult("SecurityGuard://signUp", 1);
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userRepo = new UserDao();

        sharedPrefs = PreferenceHelper.getDefault(getContext());
        // AUTO_LOGIN defaults to true when never saved. The saved password is shown only while
        // auto-login is on; otherwise the field starts empty.
        boolean autoLogin = sharedPrefs.getBooleanOr("AUTO_LOGIN", true);
        this.autoLoginCb.setChecked(autoLogin);
        this.accountEt.setText(sharedPrefs.getStringOr("AUTO_LOGIN_ACCOUNT", ""));

        // 设置绑定账号密码.
        String password = AccountHelper.getPassword(sharedPrefs);
        if (autoLogin) {
            this.passwordEt.setText(password);
        } else {
            this.passwordEt.setText("");
        }

        mAction.initSettings();

        // Loads the saved acceptance before the listener is attached, so restoring the checkbox
        // state does not write the value back.
        protocolAccepted = sharedPrefs.getBoolean("CHECKED_USE_PROTOCOL");
        CheckBox cb_use_protocol = (CheckBox) findViewById(R.id.cb_use_protocol);
        cb_use_protocol.setChecked(protocolAccepted);
        cb_use_protocol.setOnCheckedChangeListener(this);


        // 关闭电话状态
        if (AQSHApplication.jfEnabled && JcCallManager.getInstance().client.getState() == 3) {
            // If the call SDK is enabled and its client state equals 3, it logs out of the call
            // service when the login screen is created.
            CallUtils.logout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // See skipAutoLoginCheck; the check runs only on the first resume or after onStop.
        if (skipAutoLoginCheck)
            checkProtocolAndLogin();
        skipAutoLoginCheck = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        skipAutoLoginCheck = true;
    }

    /**
     * Reloads every hint and label from the current resources, clears both field errors, and
     * rebuilds the clickable protocol text when that view exists.
     */
    public void refreshTexts() {
        accountEt.setHint(R.string.phone_or_email);
        passwordEt.setHint(R.string.password_is_black);
        autoLoginCb.setText(R.string.login_auto_login);
        forgetPasswordTv.setText(R.string.login_forget_password);
        registerTv.setText(R.string.register);
        loginBtn.setText(R.string.login_login);
        areaTv.setText(R.string.area);
        languageLabelTv.setText(R.string.language);
        accountEt.setError(null);
        passwordEt.setError(null);

        if (protocolTv != null) {
            setupProtocolText();
        }
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar translucent over this screen.
        StatusBarUtils.setTranslucentStatusBar(this, 0, null);
    }

    @Override
    public int getLayoutId() {
        // Layout that supplies every view id looked up in initViews and onCreate.
        return R.layout.act_login;
    }
}
