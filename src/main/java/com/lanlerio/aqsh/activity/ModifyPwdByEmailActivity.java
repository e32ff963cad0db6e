/*
 * Second step of an email password reset. The email address and verification code arrive as the
 * intent extras "email" and "vcode". These values, the new and confirm password fields, the submit
 * view and the rule link are handed to a PasswordResetPresenter through the ModifyPwdByEmailView
 * getters. When a password field gains focus, its error text is cleared. The rule link opens a
 * password-rule dialog.
 */
package com.lanlerio.aqsh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lanlerio.aqsh.contract.ModifyPwdByEmailView;
import com.lanlerio.aqsh.presenter.PasswordResetPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.sekyo.R;

public class ModifyPwdByEmailActivity extends BaseActivity<PasswordResetPresenter> implements ModifyPwdByEmailView {
    View submitView;
    MaterialEditText newPwdInput;
    MaterialEditText confirmPwdInput;
    View ruleView;

    /**
     * Both values stay null when the intent lacks the matching extras; getEmail and getVerifyCode
     * then return null to the presenter.
     */
    private String email;
    private String verifyCode;

    @Override
    public View getRuleView() {
        return this.ruleView;
    }

    @Override
    public MaterialEditText getNewPwdInput() {
        return this.newPwdInput;
    }

    @Override
    public PasswordResetPresenter getAction() {
        return new PasswordResetPresenter(this);
    }

    @Override
    public MaterialEditText getConfirmPwdInput() {
        return this.confirmPwdInput;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.submitView = findViewById(R.id.submit);
        this.newPwdInput = (MaterialEditText) findViewById(R.id.pwd_new);
        this.confirmPwdInput = (MaterialEditText) findViewById(R.id.pwd_confirm);
        this.ruleView = findViewById(R.id.tv_see_pwd_rule);
    }

    @Override
    public View getSubmitView() {
        return this.submitView;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.forget_pwd);
        Intent data = getIntent();
        if (data != null) {
            this.email = data.getStringExtra("email");
            this.verifyCode = data.getStringExtra("vcode");
        }

        // This uses views bound by initViews, so they must be set before this point or these calls
        // throw.
        this.newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing the error on focus removes an old validation message as soon as the
                    // user returns to fix the field.
                    newPwdInput.setError(null);
                }
            }
        });
        this.confirmPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPwdInput.setError(null);
                }
            }
        });
        this.ruleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shows the dialog without a fragment tag, so it cannot be looked up later by tag.
                AccountHelper.getPwdRuleDialog(getContext()).show(getSupportFragmentManager(), null);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_modify_pwd_email;
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    @Override
    public String getVerifyCode() {
        return this.verifyCode;
    }
}
