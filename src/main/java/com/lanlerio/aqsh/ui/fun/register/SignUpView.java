package com.lanlerio.aqsh.ui.fun.register;

import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;
import com.lanlerio.securitysdk.response.CreateImgCheckCodeInfoResponse;
import com.lanlerio.securitysdk.response.SignUpResponse;

/**
 * Implemented by SignUpActivity. Results of captcha loading and sign-up are reported back through
 * these methods.
 */
public interface SignUpView extends ActivityNavigator {

    /**
     * Exposes the language and server labels so the caller can fill them.
     */
    TextView getLanguageView();

    TextView getServerView();

    /**
     * 刷新完图片验证码的回调函数
     * @param response 图片验证码信息
     */
    void onCaptchaLoaded(CreateImgCheckCodeInfoResponse response);

    /**
     * 注册失败
     * @param email 邮箱
     * @param password 密码
     * @param status   失败原因
     * @param msg   失败原因
     */
    void onSignUpFailed(String email, String password, int status, String msg, SignUpResponse response);

    /**
     * 注册上传的回调方法
     * @param account    用户的注册用的邮箱
     * @param password    用户的密码
     */
    void onSignUpSuccess(String account, String password);

    /**
     * May be called before the views are bound; the SignUpActivity implementation null-checks each
     * view.
     */
    void updateLabels();
}
