/*
 * Drives the sign-up screen: the user enters an email-style account, the password twice and an
 * image captcha, and the presenter from getAction submits them and answers through the SignUpView
 * callbacks. initViews binds the widgets and registers this activity as the shared click, text and
 * checkbox listener, and onCreate requests the first captcha. onResume asks for location
 * permission on the first resume after creation or after each stop, so the presenter can locate a
 * server. Submission is blocked until a server is selected and the agreement is ticked, and then
 * it passes local format checks before reaching the presenter.
 */
package com.lanlerio.aqsh.ui.fun.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.github.mzule.activityrouter.annotation.Router;
import com.google.android.material.internal.CheckableImageButton;
import com.lanlerio.aqsh.analytics.AnalyticsLogger;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.common.dialog.SgDialog;
import com.lanlerio.aqsh.ui.fun.member.ColorClickableSpan;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.PrivacyPolicyOpener;
import com.lanlerio.aqsh.utils.RC4Crypto;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.CreateImgCheckCodeInfoResponse;
import com.lanlerio.securitysdk.response.SignUpResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 注册页面
 *
 */
@Router("signUp")
@RuntimePermissions
public class SignUpActivity extends BaseActivity<SignUpAction>
        implements View.OnClickListener, SignUpView,
        TextWatcher ,
        CompoundButton.OnCheckedChangeListener {

    private EditText phoneInput;

    private EditText passwordInput;

    private EditText confirmPasswordInput;

    private EditText vcodeInput;

    private Button commitButton;

    private ImageView vcodeImage;

    private ContentLoadingProgressBar loadingBar;

    private CheckableImageButton passwordModeButton;

    /**
     * Uid of the captcha image on screen. It is set only when a load succeeds, so after a failed
     * refresh it still holds the previous uid. It is sent with the form and saved under PARAM
     * across recreation.
     */
    private String captchaUid;

    private TextView languageView;

    private TextView serverView;

    private TextView protocolView;

    private TextView languageTipsView;
    private TextView serverTipsView;

    /**
     * Assigned in initViews before the checkbox listener is registered, which matters because
     * onCheckedChanged writes through it.
     */
    private PreferenceHelper preferences;

    /**
     * True after creation and after every onStop, so the location prompt comes once per return to
     * the foreground, not on each resume.
     */
    private boolean firstResume = true;

    private void setupProtocolText() {
        String protocolText = getString(R.string.text_login_loginReadUseProtocol_1) +
                getString(R.string.text_login_loginReadUseProtocol_2) +
                getString(R.string.text_login_loginReadUseProtocol_3) +
                getString(R.string.text_login_loginReadUseProtocol_4);

        SpannableStringBuilder ssb = new SpannableStringBuilder(protocolText);
        String linkNamed = getString(R.string.text_login_loginReadUseProtocol_2);
        int linkStart = protocolText.indexOf(linkNamed);
        if (linkStart >= 0) {
            int linkEndIndex = linkStart + linkNamed.length();
            int linkColor = ResourcesCompat.getColor(getResources(), R.color.login_use_protocol, getTheme());
            ssb.setSpan(new ColorClickableSpan(linkColor) {
                @Override
                public void onClick(View widget) {
                    LogHelper.info("----------点击事件-----------");
                    PrivacyPolicyOpener.openPrivacyPolicy(SignUpActivity.this, true, getString(R.string.text_login_loginReadUseProtocol_2), getContext());
                }
            }, linkStart, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String linkNamed2 = getString(R.string.text_login_loginReadUseProtocol_4);
        int linkStart2 = protocolText.indexOf(linkNamed2);
        if (linkStart2 >= 0) {
            int linkEndIndex2 = linkStart2 + linkNamed2.length();
            int linkColor2 = ResourcesCompat.getColor(getResources(), R.color.login_use_protocol, getTheme());
            ssb.setSpan(new ColorClickableSpan(linkColor2) {
                @Override
                public void onClick(View widget) {
                    LogHelper.info("----------点击事件-----------");
                    PrivacyPolicyOpener.openPrivacyPolicy(SignUpActivity.this, false, getString(R.string.text_login_loginReadUseProtocol_4), getContext());
                }
            }, linkStart2, linkEndIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the clickable spans would be drawn but never receive taps;
        // the transparent highlight keeps a tapped span from being shaded.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance()); // 开始响应点击事件
        protocolView.setHighlightColor(Color.TRANSPARENT);
        protocolView.setLinkTextColor(ResourcesCompat.getColor(getResources(), R.color.login_use_protocol, getTheme())); // 设置超链接颜色

        protocolView.setText(ssb);
    }

    /**
     * Hidden mode pairs TYPE_CLASS_TEXT with the password variation so characters are masked.
     * Visible mode pairs TYPE_CLASS_TEXT with the visible-password variation.
     */
    private void setPasswordVisible(boolean visible) {
        if (visible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void setConfirmPasswordVisible(boolean visible) {
        if (visible) {
            confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Updates the flag that onClick checks before submitting, then saves the choice under
     * CHECKED_USE_PROTOCOL.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        protocolChecked = isChecked;
        onInputChanged();
        preferences.putBoolean2("CHECKED_USE_PROTOCOL", isChecked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_act_sign_up;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        // Dispatches on view id because this one listener serves the commit button, the captcha
        // refresh, both eye toggles and the password rule link.
        if (v.getId() == R.id.act_sign_up_btn_commit) {

            // The cast assumes mAction is the SignUpPresenter that getAction returns, because
            // serverSelected is read straight from it.
            if (!((SignUpPresenter)mAction).serverSelected) {
                showChooseServerDialog();
                return;
            }

            // 检查是否已勾选协议
            if (!protocolChecked) {
                showShortToast(R.string.privacy_tip);
                return;
            }

            final String email = phoneInput.getText().toString();
            final String password = passwordInput.getText().toString();
            final String passwordConfirm = confirmPasswordInput.getText().toString();
            final String vcode = vcodeInput.getText().toString();

            // Checks run in the order captcha, account, password strength, confirmation, and stop
            // at the first failure, so at most one new error appears per tap; a field that passes
            // has its earlier error cleared.
            if (!StringUtils.isValidVcode(vcode)) {
                LogHelper.warn("--------------验证码格式错误-------------");
                vcodeInput.setError(getString(R.string.sign_up_vcode_format_error));
                return;
            } else {
                // 清除之前显示的错误信息
                vcodeInput.setError(null);
            }
            if (!StringUtils.isValidPhone(email)) {
                LogHelper.warn("--------------电话格式错误-------------");
                phoneInput.setError(getString(R.string.phone_format_error));
                return;
            }else {
                phoneInput.setError(null);
            }
            final String phone = email.replaceAll(" ", "");

            // An empty or weak password also reveals the password rule link, which opens the rule
            // dialog.
            if (TextUtils.isEmpty(password) || StringUtils.isWeakPassword(password)) {
                LogHelper.warn("--------------密码太简单-------------");
                passwordInput.setError(getString(R.string.password_is_black));
                passwordRuleView.setVisibility(View.VISIBLE);
                return;
            }else {
                passwordInput.setError(null);
            }

            if (!password.equals(passwordConfirm)) {
                confirmPasswordInput.setError("Both passwords do not match, please try again");
                return;
            }
            confirmPasswordInput.setError(null);

            LogHelper.info("--------------开始注册-------------");
            // The presenter gets the space-stripped account, the raw password, the typed captcha
            // and the uid from the last successful captcha load; the outcome comes back through
            // onSignUpSuccess or onSignUpFailed.
            mAction.submitSignUp(phone, password, vcode, captchaUid);
        } else if (v.getId() == R.id.btn_refresh) {
            LogHelper.info("--------------发送图片验证码------------");
            // The spinner shown here is hidden again in onCaptchaLoaded, in both its success and
            // failure branches.
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.show();
            mAction.refreshCaptcha(null);
        } else if (v.getId() == R.id.btn_password_mode) {
            // The button's checked state decides the mode: it is toggled first and then read back,
            // so the icon and the input type stay in step.
            passwordModeButton.toggle();
            setPasswordVisible(passwordModeButton.isChecked());
        } else if (v.getId() == R.id.tv_see_pwd_rule) {
            AccountHelper.createPasswordRuleDialog(getContext()).show(getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.btn_password_mode_2) {
            confirmPasswordModeButton.toggle();
            setConfirmPasswordVisible(confirmPasswordModeButton.isChecked());
        }
    }

    @Override
    public boolean hasLogined() {
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        onInputChanged();
    }

    /**
     * Runs once the location permissions are granted. It starts locating only while no server is
     * chosen, so a late grant does not override a selection, and it returns early if the presenter
     * does not exist yet.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void fetchLocation() {
        if (mAction == null)
            return;

        if (!((SignUpPresenter)mAction).serverSelected) {
            ((SignUpPresenter)mAction).startLocating();
        }
    }

    /**
     * Returns a new presenter bound to this activity as its SignUpView on every call.
     */
    @Override
    public SignUpAction getAction() {
        return new SignUpPresenter(this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the uid saved in onSaveInstanceState; the refresh below replaces it only if the
        // new captcha loads successfully.
        if (savedInstanceState != null) {
            captchaUid = savedInstanceState.getString("PARAM");
        }

        setTitleBarTitle(R.string.sign_up_title);

        // Sets the same application login status that SignUpSuccessActivity sets.
        AQSHApplication.getInstance().setLoginStatus(-1001);

        // An empty filter array replaces any length or character filters from the layout, and the
        // captcha field gets an email-address keyboard.
        vcodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        vcodeInput.setFilters(new InputFilter[]{
        });

        loadingBar.show();
        mAction.refreshCaptcha(null);
    }


    /**
     * No rationale is shown: the request goes straight on to the system dialog.
     */
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForRecord(PermissionRequest request) {
        request.proceed();
    }


    /**
     * A plain denial and never-ask-again both end in the same toast and start no locating.
     */
    @OnPermissionDenied(value = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationDenied() {
        showShortToast(R.string.permission_has_been_denied);
    }



    @OnNeverAskAgain(value = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationNeverAskAgain() {
        showShortToast(R.string.permission_has_been_denied);
    }

    /**
     * A one-button notice with no cancel; submission stays blocked until the presenter's
     * serverSelected becomes true.
     */
    private void showChooseServerDialog() {
        String tipsMsg = getString(R.string.please_choose_server);
        SgAlertDialog dialog = SgAlertDialog.newInstance(tipsMsg, new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setCancelVisible(false).setEnsureText(R.string.i_know);
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void initViews() {
        super.initViews();

        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_password_2);
        vcodeInput = findViewById(R.id.et_vcode);
        vcodeImage = findViewById(R.id.iv_vcode);
        languageView = findViewById(R.id.act_sign_up_tv_language);
        serverView = findViewById(R.id.act_sign_up_tv_server);
        protocolView = findViewById(R.id.act_sign_up_tv_protocol);
        serverTipsView = findViewById(R.id.act_sign_up_tv_server_tips);
        languageTipsView = findViewById(R.id.act_sign_up_tv_language_tips);

        commitButton = findViewById(R.id.act_sign_up_btn_commit);

        loadingBar = findViewById(R.id.iv_loading);

        final View refreshButton = findViewById(R.id.btn_refresh);
        passwordModeButton = findViewById(R.id.btn_password_mode);
        confirmPasswordModeButton = findViewById(R.id.btn_password_mode_2);

        // Each watched edit reaches onInputChanged through afterTextChanged; onDestroy removes
        // these same three watchers.
        phoneInput.addTextChangedListener(this);
        vcodeInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        commitButton.setOnClickListener(this);
        passwordModeButton.setOnClickListener(this);
        confirmPasswordModeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        preferences = PreferenceHelper.getDefault(getContext());

        CheckBox checkBox = findViewById(R.id.act_sign_up_cb_protocol);
        checkBox.setOnCheckedChangeListener(this);

        passwordRuleView = findViewById(R.id.tv_see_pwd_rule);
        passwordRuleView.setOnClickListener(this);

        // Sets every label once the views exist; SignUpView makes it public, so it can be called
        // again to refresh the texts and locale info.
        updateLabels();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before the first successful captcha load, so a recreated activity then
        // starts with captchaUid null.
        if (captchaUid != null) {
            outState.putString("PARAM", captchaUid);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        phoneInput.removeTextChangedListener(this);
        vcodeInput.removeTextChangedListener(this);
        passwordInput.removeTextChangedListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to LocationPermissionHelper after the base class has handled it.
        LocationPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestLocationPermission runs only on the first resume after creation or a stop; the
        // flag is cleared afterwards either way.
        if (firstResume) {
            LocationPermissionHelper.requestLocationPermission(this);
        }

        firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        firstResume = true;
    }

    @Override
    public void onCaptchaLoaded(CreateImgCheckCodeInfoResponse response) {
        loadingBar.hide();
        loadingBar.setVisibility(View.GONE);

        // Status 1 marks a usable captcha: img_pic is Base64-decoded to bytes, loaded into the
        // ImageView, and only then is its uid adopted. On a null response or any other status the
        // image is cleared, while captchaUid keeps its old value.
        if (response != null && response.status == 1) {
            LogHelper.info("----------uid---------" + response.uid);
            LogHelper.info("----------uid---------" + response.img_pic);

            byte[] bytes = RC4Crypto.base64Decode(response.img_pic);

            ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
            request.setBytes(bytes);
            request.into(vcodeImage);

            captchaUid = response.uid;
        }else {
            vcodeImage.setImageDrawable(null);
        }
    }

    @Override
    public TextView getLanguageView() {
        return languageView;
    }

    @Override
    public TextView getServerView() {
        return serverView;
    }

    @Override
    public void onSignUpFailed(final String account, final String password, int errorCode, String msg, final SignUpResponse response) {
        LogHelper.info("-------注册失败-----" + msg);
        closeDialog();

        // Codes map to fixed reactions: 2 offers to go back with the entered account, 3 and 4 show
        // the captcha timeout and error toasts, 5 handles a version block, and 6 shows the count
        // limit. Any other code is logged and gets a generic failure toast.
        if (errorCode == 2) {
            SgAlertDialog.newInstance(getString(R.string.sign_up_HasRegistedTip), null)
                    .setEnsureText(R.string.sign_up_ok_1)
                    .setEnsureTextColor(R.color.libColorPrimary)
                    .setOnCancleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reuses the launching intent as the result data, putting the account
                            // under PARAM and the password under PARAM2 with RESULT_OK for the
                            // caller.
                            Intent data = getIntent();
                            data.putExtra("PARAM", account);
                            data.putExtra("PARAM2", password);

                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }).setCancelText(R.string.sign_up_title)
                    .setTitle(getString(R.string.sign_up_HasRegisted))
                    .show(getSupportFragmentManager(), null);
        } else if (errorCode == 3) {
            showShortToast(R.string.sign_up_vcode_timeout);
        } else if (errorCode == 4) {
            showShortToast(R.string.sign_up_vcode_error);
        } else if (errorCode == 5) {
            // response is dereferenced here, so code 5 needs a non-null response. With a version,
            // a non-cancelable dialog offers only the update link for that version; without one,
            // only a toast is shown.
            if (!TextUtils.isEmpty(response.version)) {
                SgDialog sgDialog = SgAlertDialog.newInstance(response.versionMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUpdateLink(getContext(), response.version);
                    }
                }).setTitle(getString(R.string.login_new_version))
                        .setEnsureText(R.string.update_now)
                        .setCancelVisible(false);
                sgDialog.setCancelable(false);
                sgDialog.show(getSupportFragmentManager(), null);
            } else {
                showShortToast(R.string.sign_up_version_banned);
            }
        } else if (errorCode == 6) {
            showShortToast(R.string.sign_up_count_max);
        } else {
            LogHelper.error("------------注册失败------------  " + errorCode);
            showShortToast(R.string.sign_up_failed);
        }
    }

    @Override
    public void onSignUpSuccess(String account, String password) {

        LogHelper.info("-------------注册成功---------------");
        // The account is stored for auto-login and the password is saved through AccountHelper
        // before the retry counter is reset and the event is logged.
        PreferenceHelper pref = PreferenceHelper.getDefault(SignUpActivity.this);
        pref.putString2("AUTO_LOGIN_ACCOUNT", account);

        AccountHelper.saveAccountPassword(password, pref);

        AQSHApplication.retryCount = 0;

        AnalyticsLogger.logEvent("SignUp", account);

        // Opens the success screen by its route and finishes this one, then closes the progress
        // dialog and shows the success toast.
        open("SecurityGuard://account/signUpSuccess");

        finish();

        closeDialog();
        showShortToast(R.string.sign_up_Success);
    }

    private void onInputChanged() {

    }

    @Override
    public void updateLabels() {
        // Each view is null-checked so this can run at any point in the lifecycle; the locale
        // request waits until mAction exists.
        if (commitButton != null) {
            commitButton.setText(R.string.sign_up_1);
        }

        if (phoneInput != null) {
            phoneInput.setHint(R.string.sign_up_input_email);
        }

        if (passwordInput != null) {
            passwordInput.setHint(R.string.password_is_black);
        }

        if (vcodeInput != null) {
            vcodeInput.setHint(R.string.sign_up_input_vcode);
        }

        if (languageTipsView != null) {
            languageTipsView.setText(R.string.language);
        }

        if (serverTipsView != null) {
            serverTipsView.setText(R.string.area);
        }

        if (mAction != null) {
            mAction.loadLocaleInfo();
        }

        if (protocolView != null) {
            setupProtocolText();
        }
    }

    /**
     * Bound in initViews and made visible when the password fails the strength check; tapping it
     * opens the rule dialog.
     */
    private View passwordRuleView;

    /**
     * Starts false and changes only through onCheckedChanged; onClick refuses to submit while it
     * is false.
     */
    private boolean protocolChecked = false;

    private CheckableImageButton confirmPasswordModeButton;


}
