package com.lanlerio.aqsh.ui.fun.modifypwd.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.module.biz.account.action.ModifyPasswordAction;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.library.ui.widget.EditText;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

@Router("account/modifyPassword")
public class ModifyPasswordActivity extends BaseActivity<ModifyPasswordAction> implements View.OnClickListener {
    EditText originalPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    View submitButton;
    View seePwdRuleView;

    /**
     * Submit is enabled only when all three fields hold non-blank text. Each value is trimmed
     * first, so whitespace-only input counts as empty.
     */
    private void refreshSubmitButton() {
        String originalPassword = this.originalPasswordInput.getText().toString().trim();
        String newPassword = this.newPasswordInput.getText().toString().trim();
        String confirmPassword = this.confirmPasswordInput.getText().toString().trim();

        if (TextUtils.isEmpty(originalPassword)
                || (TextUtils.isEmpty(newPassword)
                || (TextUtils.isEmpty(confirmPassword)))) {
            this.submitButton.setEnabled(false);
        } else {
            this.submitButton.setEnabled(true);
        }
    }

    /**
     * Checks the typed original password against the login password stored in default preferences,
     * and sends the change request only on an exact match. If no password is stored, it never
     * matches and the error is shown.
     */
    private void verifyOriginalAndSubmit(String suppliedOriginalPassword, String newPassword) {
        String originalPassword = AccountHelper.getLoginPassword(PreferenceHelper.getDefault(getContext()));

        if (suppliedOriginalPassword.equals(originalPassword)) {
            this.originalPasswordInput.setError(null);
            mAction.modifyPassword(newPassword);
        } else {
            this.originalPasswordInput.setError(getString(R.string.modify_password_error_original_password));
        }
    }

    @Override
    public ModifyPasswordAction getAction() {
        return new ModifyPasswordAction(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.originalPasswordInput = (EditText) findViewById(R.id.modify_password_original_password);
        this.newPasswordInput = (EditText) findViewById(R.id.modify_password_new_password);
        this.confirmPasswordInput = (EditText) findViewById(R.id.modify_password_confirm_password);

        this.submitButton = findViewById(R.id.modify_password_btn_submit);
        seePwdRuleView = findViewById(R.id.tv_see_pwd_rule);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.modify_password_btn_submit:
                // These values are not trimmed here, so any leading or trailing spaces reach the
                // checks as typed.
                String confirmPassword = this.confirmPasswordInput.getText().toString();
                String newPassword = this.newPasswordInput.getText().toString();
                String originalPassword = this.originalPasswordInput.getText().toString();

                // The checks run in a fixed order and stop at the first failure. Each check that
                // passes clears its own field's error, so at most one new error appears per tap.
                if (TextUtils.isEmpty(originalPassword)
                        || !StringUtils.isPasswordFormatValid(originalPassword)) {
                    this.originalPasswordInput.setError(getString(R.string.password_format_error));
                    return;
                } else {
                    this.originalPasswordInput.setError(null);
                }

                if (TextUtils.isEmpty(newPassword)
                        || StringUtils.isPasswordRuleViolated(newPassword)) {
                    this.newPasswordInput.setError(getString(R.string.password_is_black3));
                    // The rule link stays hidden until a new password fails the rules.
                    seePwdRuleView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.newPasswordInput.setError(null);
                }

                /**
                 * 修改界面：新密码和原密码相同时提示.
                 */
                if (newPassword.equals(originalPassword)) {
                    this.newPasswordInput.setError(getString(R.string.modify_password_error_same_as_original_password));
                    return;
                } else {
                    this.newPasswordInput.setError(null);
                }

                if (!newPassword.equals(confirmPassword)) {
                    this.confirmPasswordInput.setError(getString(R.string.password_not_matched_at_twice_input));
                    return;
                } else {
                    this.confirmPasswordInput.setError(null);
                }

                // The stored-password comparison runs last, only after every format and match
                // check has passed.
                verifyOriginalAndSubmit(originalPassword, newPassword);
                break;

            case R.id.tv_see_pwd_rule:
                AccountHelper.getPasswordRuleDialog(getContext()).show(getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.modify_password);

        TextWatcher simpleTextWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        };

        // One watcher is shared by all three inputs, so editing any field re-evaluates all of
        // them. The inputs must already be bound by initViews here.
        this.originalPasswordInput.addTextChangedListener(simpleTextWatcher);
        this.newPasswordInput.addTextChangedListener(simpleTextWatcher);
        this.confirmPasswordInput.addTextChangedListener(simpleTextWatcher);

        this.submitButton.setOnClickListener(this);
        this.seePwdRuleView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_modify_password;
    }
}
