package com.lanlerio.aqsh.contract;

import com.lanlerio.aqsh.view.FormView;

/**
 * The screen that sets a new password after the e-mail code was checked, driven by
 * PasswordResetPresenter.
 */
public interface ModifyPwdByEmailView extends FormView {
}
