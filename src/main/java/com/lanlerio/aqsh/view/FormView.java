/*
 * Describes a password form view: two password inputs, a rule view, a submit view, and the entered
 * email and verification code. The default methods only forward to these getters under other
 * names, so an implementation supplies just the six abstract ones.
 */
package com.lanlerio.aqsh.view;

import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface FormView extends CoreView {
    MaterialEditText getNewPwdInput();
    MaterialEditText getConfirmPwdInput();
    View getRuleView();
    View getSubmitView();
    String getEmail();
    String getVerifyCode();

    // The names PasswordResetPresenter calls the same views by.
    default MaterialEditText getPasswordEdit() { return getNewPwdInput(); }

    default MaterialEditText getConfirmPasswordEdit() { return getConfirmPwdInput(); }

    default View getPasswordTipView() { return getRuleView(); }

    default View getSubmitButton() { return getSubmitView(); }

    /**
     * Here the account is the email string.
     */
    default String getAccount() { return getEmail(); }
}
