/*
 * Exposes the inputs of an email and verification code form, along with server and language texts,
 * a code button and a next view. The default methods forward to these under other names, and
 * refreshLanguage calls applyTexts.
 */
package com.lanlerio.aqsh.view;

import android.view.View;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface InputView extends CoreView {

    MaterialEditText getEmailInput();

    MaterialEditText getVerifyCodeInput();

    TextView getServerText();

    TextView getLanguageText();

    TextView getVerifyCodeButton();

    View getNextView();

    void applyTexts();

    // The names presenter.SignUpPresenter calls the same views by.
    default MaterialEditText getEmailEdit() { return getEmailInput(); }

    default MaterialEditText getVCodeEdit() { return getVerifyCodeInput(); }

    default TextView getServerView() { return getServerText(); }

    default TextView getLanguageView() { return getLanguageText(); }

    default TextView getVCodeButton() { return getVerifyCodeButton(); }

    /**
     * getSubmitButton returns the next view.
     */
    default View getSubmitButton() { return getNextView(); }

    default void refreshLanguage() { applyTexts(); }
}
