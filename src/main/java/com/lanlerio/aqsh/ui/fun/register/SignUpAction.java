package com.lanlerio.aqsh.ui.fun.register;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * The presenter side of sign-up, driven by SignUpActivity.
 */
public interface SignUpAction extends ActionLifecycle {

    /**
     * phone may be null; both calls in SignUpActivity pass null.
     */
    void refreshCaptcha(String phone);

    /**
     * Called from updateLabels on each label refresh.
     */
    void loadLocaleInfo();

    /**
     * 提交注册
     * @param email     邮箱
     * @param password  密码
     * @param captchaInput 用户手动输入的验证码
     * @param captchaUid   验证码的id
     */
    void submitSignUp(String email, String password, String captchaInput, String captchaUid);
}
