/*
 * Lets a user start a password reset by email. It binds the verification-code field, the code
 * button, the email field and the next button, and hands them to a SignUpPresenter through the
 * ForgotPwdView getters. The location-permission flow is split in two: ForgotPwdPermissions
 * decides whether to report a grant, show a rationale or ask the system, and the annotated
 * callbacks here receive the outcome. onResume starts that check once after each onStop, tracked
 * by permissionCheckPending. A grant makes the presenter locate only while no server is selected,
 * and applyTexts rewrites every visible string.
 */
package com.lanlerio.aqsh.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lanlerio.aqsh.contract.ForgotPwdView;
import com.lanlerio.aqsh.presenter.SignUpPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * ForgotPwdPermissions, in the same package, calls the permission callbacks below directly, so
 * they must stay at least package-private.
 */
@RuntimePermissions
public class ForgotPwdActivity extends BaseActivity<SignUpPresenter> implements ForgotPwdView {
    MaterialEditText verifyCodeInput;

    TextView verifyCodeButton;

    MaterialEditText emailInput;

    View nextView;
    private TextView tipText;
    private TextView languageText;
    private TextView serverText;
    private TextView languageTipsText;
    private TextView serverTipsText;

    // The location permission is checked once each time the activity comes back from being stopped
    private boolean permissionCheckPending = true;

    @Override
    public View getNextView() {
        return this.nextView;
    }

    @Override
    public TextView getVerifyCodeButton() {
        return this.verifyCodeButton;
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void onLocationPermissionGranted() {
        // A grant can arrive while no presenter is attached, and nothing is located in that case.
        if (mAction == null) {
            return;
        }
        // Once a server has been selected, a granted permission never triggers locate(), so the
        // selection is not replaced by a located one.
        if (!((SignUpPresenter) mAction).serverSelected) {
            ((SignUpPresenter) mAction).locate();
        }
    }

    @Override
    public MaterialEditText getEmailInput() {
        return this.emailInput;
    }

    @Override
    public SignUpPresenter getAction() {
        // Returns a new presenter on every call. The casts of mAction to SignUpPresenter in this
        // class depend on this type.
        return new SignUpPresenter(this);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationPermissionDenied() {
         // Reached both when ForgotPwdPermissions.cancel runs and when the system denies the
         // request while a rationale could still be shown.
         showShortToast(R.string.permission_has_been_denied);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationPermissionNeverAskAgain() {
         // Reached when a denial comes back and the rationale check is false, so the system will
         // no longer prompt; the user sees the same toast as for a plain denial.
         showShortToast(R.string.permission_has_been_denied);
    }

    @Override
    public TextView getLanguageText() {
        return this.languageText;
    }

    @Override
    public TextView getServerText() {
        return this.serverText;
    }

    @Override
    public boolean hasLogined(){
        // This screen always reports that no user is logged in.
        return false;
    }

    @Override
    protected void initViews() {
        // The language and server tip ids may be absent from the layout; applyTexts null-checks
        // those two views for that reason.
        super.initViews();
        this.verifyCodeInput = (MaterialEditText) findViewById(R.id.verify_code);
        this.verifyCodeButton = (TextView) findViewById(R.id.btn_verify_code);
        this.emailInput = (MaterialEditText) findViewById(R.id.email);
        this.nextView = findViewById(R.id.next);
        this.tipText = (TextView) findViewById(R.id.tv_tip_forget_pwd);
        this.languageText = (TextView) findViewById(R.id.act_sign_up_tv_language);
        this.serverText = (TextView) findViewById(R.id.act_sign_up_tv_server);
        this.languageTipsText = (TextView) findViewById(R.id.act_sign_up_tv_language_tips);
        this.serverTipsText = (TextView) findViewById(R.id.act_sign_up_tv_server_tips);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.reset_pwd_byemail);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: without it, answers to request code 0 never reach the granted,
        // denied or never-ask-again callbacks.
        ForgotPwdPermissions.onPermissionsResult(this, requestCode, grantResults);
    }

    public void onResume() {
        super.onResume();
        // For example, on first resume the flag is true, so the check runs and the flag is
        // cleared. A pause and resume without a stop skips the check. onStop sets the flag again,
        // so the next resume checks again.
        if (this.permissionCheckPending) {
            ForgotPwdPermissions.requestLocationWithCheck(this);
        }
        this.permissionCheckPending = false;
    }

    protected void onStop() {
        super.onStop();
        this.permissionCheckPending = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_reset_password;
    }


    @Override
    public void applyTexts() {
        this.verifyCodeInput.setHint(R.string.enter_verify_code);
        this.verifyCodeButton.setText(R.string.get_verify_code);
        this.emailInput.setHint(R.string.enteremail);
        ((Button) this.nextView).setText(R.string.next);
        this.tipText.setText(R.string.find_pwd_by_email);
        if (this.languageTipsText != null) {
            this.languageTipsText.setText(R.string.language);
        }
        if (this.serverTipsText != null) {
            this.serverTipsText.setText(R.string.area);
        }
        // Runs after the texts are set, so the presenter restores the language and server
        // selections after the labels are reset.
        if (this.mAction != null) {
            ((SignUpPresenter) this.mAction).restoreSelections();
        }
    }


    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForRecord(PermissionRequest request) {
        // Continues at once without showing any explanation, so a rationale case goes straight to
        // a new system request.
        request.proceed();
    }

    @Override
    public MaterialEditText getVerifyCodeInput() {
        return this.verifyCodeInput;
    }

}
