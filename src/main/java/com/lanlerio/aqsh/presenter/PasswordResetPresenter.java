/*
 * Validates a new password and its confirmation on a FormView form and, when both pass, asks the
 * server to reset the account's password using the account and verification code held by the view.
 * onCreate wires the submit button's click handler and registers this presenter as the text
 * watcher of both password fields, whose afterTextChanged enables the submit button once both have
 * text. The request is subscribed on the io scheduler, handled on the main thread and registered
 * under the key "modifyPwd". The server's message is shown for every reply, and a status of 1 also
 * opens LoginActivity.
 */
package com.lanlerio.aqsh.presenter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.view.FormView;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as both the presenter and the TextWatcher of the two password fields, so afterTextChanged
 * runs on edits to either field.
 */
public class PasswordResetPresenter extends BaseAction<FormView> implements TextWatcher {

    public PasswordResetPresenter(FormView formView) {
        super(formView);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Checks run in a fixed order and stop at the first failure: empty password, blank
        // characters in the password, empty confirmation, then mismatch. For example, "abc" and
        // "abd" only show the mismatch toast and send no request.
        registerOnClickListener(this.mView.getSubmitButton(), new View.OnClickListener() {
            public void onClick(View v) {
                String password = PasswordResetPresenter.this.mView.getPasswordEdit().getText().toString();
                String passwordRepeat = PasswordResetPresenter.this.mView.getConfirmPasswordEdit().getText().toString();
                if (TextUtils.isEmpty(password)) {
                    PasswordResetPresenter.this.mView.getPasswordEdit().setError(PasswordResetPresenter.this.mView.getContext().getString(R.string.no_empty));
                } else if (StringUtils.containsBlank(password)) {
                    PasswordResetPresenter.this.mView.getPasswordEdit().setError(PasswordResetPresenter.this.mView.getContext().getString(R.string.password_is_black));
                    // The password tip view is made visible only in the blank-character case.
                    PasswordResetPresenter.this.mView.getPasswordTipView().setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(passwordRepeat)) {
                        PasswordResetPresenter.this.mView.getConfirmPasswordEdit().setError(PasswordResetPresenter.this.mView.getContext().getString(R.string.no_empty));
                    } else if (!password.equals(passwordRepeat)) {
                        PasswordResetPresenter.this.mView.showShortToast(R.string.password_not_matched_at_twice_input);
                    } else {
                        PasswordResetPresenter.this.mView.showLoadingDialog();
                        // The value sent is the first field's text, which the checks above have
                        // already shown equals the confirmation.
                        PasswordResetPresenter.this.registerSubscription("modifyPwd", ApiClient.resetPasswordByVcode(PasswordResetPresenter.this.mView.getAccount(), PasswordResetPresenter.this.mView.getVerifyCode(), 330, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNetWorkSubscriber<BaseResponse>(PasswordResetPresenter.this.mView) {
                            public void onNext(BaseResponse response) {
                                super.onNext(response);
                                PasswordResetPresenter.this.mView.showShortToast(response.message);
                                // A status of 1 is the only value that leads to navigation; any
                                // other status shows the toast and nothing more.
                                if (response.status == 1) {
                                    Intent intent = new Intent(PasswordResetPresenter.this.mView.getContext(), LoginActivity.class);
                                    // setFlags replaces any flags already on the intent, then
                                    // addFlags ORs in the second one, so LoginActivity is started
                                    // with both flags set and with the action
                                    // "ACTION_RESET_PASSWORD".
                                    intent.setFlags(536870912);
                                    intent.addFlags(67108864);
                                    intent.setAction("ACTION_RESET_PASSWORD");
                                    PasswordResetPresenter.this.mView.getContext().startActivity(intent);
                                }
                            }
                        }));
                    }
                }
            }
        });
        // The same watcher instance is attached to both fields, so typing in either one re-runs
        // the check in afterTextChanged.
        this.mView.getPasswordEdit().addTextChangedListener(this);
        this.mView.getConfirmPasswordEdit().addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Reads both fields instead of the edited Editable, so the result does not depend on which
     * field changed. This method only ever turns the button on; for example, typing "a" in each
     * field enables it.
     */
    public void afterTextChanged(Editable s) {
        String password = this.mView.getPasswordEdit().getText().toString();
        String passwordRepeat = this.mView.getConfirmPasswordEdit().getText().toString();
        if (StringUtils.isNotEmpty(password) && StringUtils.isNotEmpty(passwordRepeat)) {
            this.mView.getSubmitButton().setEnabled(true);
        }

    }
}
