package com.lanlerio.aqsh.contract;

import com.lanlerio.aqsh.view.InputView;

/**
 * The forgot-password screen: the e-mail and verification-code form the sign-up presenter drives.
 */
public interface ForgotPwdView extends InputView {
}
