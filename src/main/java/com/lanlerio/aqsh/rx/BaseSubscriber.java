/*
 * A subscriber that needs no view and handles errors globally. onNext applies the same 607
 * login-timeout check as BaseNetWorkSubscriber. onError passes login timeouts to the application
 * and shows a certificate dialog on the top activity. Every other error is only logged.
 */
package com.lanlerio.aqsh.rx;

import android.app.Activity;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.exception.LoginTimeoutException;
import com.lanlerio.aqsh.utils.DialogUtils;
import com.lanlerio.aqsh.utils.advert.ActivityStack;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.util.log.LogHelper;

import java.util.Stack;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LogHelper.logException("BaseSubscriber", "BaseSubscriber", e);

        // With suppressLoginTimeout set, a LoginTimeoutException fails every branch and is only logged.
        if (e instanceof LoginTimeoutException && !AQSHApplication.suppressLoginTimeout) {
            AQSHApplication.getInstance().onLoginTimeout((LoginTimeoutException) e);
        } else if (e instanceof SSLHandshakeException) {
            //SSL证书错误
            if (e.getMessage() != null && e.getMessage().contains("certification")) {
                // The top activity of ActivityStack hosts the dialog; it is passed for both
                // parameters.
                Stack<Activity> activityStack = ActivityStack.getActivityStack();
                // With no activity on the stack, the certificate error is only logged.
                if (!activityStack.isEmpty()) {
                    DialogUtils.showSslErrorDialog(activityStack.peek(), activityStack.peek());
                }

            }

        }

    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse) {
            //登录状态不为6和4时，检查607状态码
            if (!(AQSHApplication.getInstance().getLoginStatus() == 6
                    || AQSHApplication.getInstance().getLoginStatus() == 4)) {
                if (((BaseResponse) t).status == 607 && !AQSHApplication.suppressLoginTimeout) {
                    throw new LoginTimeoutException();
                }
            }
        }
    }
}
