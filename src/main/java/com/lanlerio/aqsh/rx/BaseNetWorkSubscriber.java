/*
 * An RxJava 1 subscriber tied to a CoreView. onNext turns a BaseResponse with status 607 into a
 * LoginTimeoutException, and RxJava then routes that exception to onError. onError maps each
 * exception type onto a view reaction such as a toast, a dialog or a no-network screen. With a
 * null view, errors are only logged.
 */
package com.lanlerio.aqsh.rx;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.exception.NetworkException;
import com.lanlerio.aqsh.exception.LoginTimeoutException;
import com.lanlerio.aqsh.exception.SendCmdException;
import com.lanlerio.aqsh.exception.ServerException;
import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import app.exception.IllegalInputException;
import rx.Subscriber;

public class BaseNetWorkSubscriber<T> extends Subscriber<T> {

    /**
     * May be null, and then onError only logs.
     */
    private CoreView view;

    public BaseNetWorkSubscriber(CoreView view) {
        this.view = view;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LogHelper.logException("BaseNetWorkSubscriber", "onError", e);

        if (this.view != null) {
            // The checks run in order and only the first matching branch runs.
            if (e instanceof LoginTimeoutException) {
                view.closeDialog();
                // When suppressLoginTimeout is set, the login-timeout flow is skipped, but the dialog is still
                // closed.
                if (!AQSHApplication.suppressLoginTimeout) {
                    this.view.getApp().onLoginTimeout((LoginTimeoutException) e);
                }
            } else if (e instanceof NetworkException) {
                this.view.onDeviceNotOnLineException((NetworkException) e);
            } else if (e instanceof SendCmdException) {
                this.view.onSendCmdException((SendCmdException) e);
            } else if (e instanceof IllegalInputException) {
                // Fills the format_valid_str resource with the offending keyword from the
                // exception.
                this.view.showShortToast(String.format(java.util.Locale.getDefault(), this.view.getContext().getString(R.string.format_valid_str), ((IllegalInputException) e).keyword));
            } else if (e instanceof ServerException) {
                this.view.showShortToast(((ServerException) e).message);
            } else if (e instanceof SSLHandshakeException) {
                //SSL证书错误
                if (e.getMessage() != null && e.getMessage().contains("certification")) {
                    // An SSL handshake error whose message mentions certification shows the
                    // certificate dialog; any other handshake error is handled as lost
                    // connectivity.
                    this.view.showSSlErrorDialog();
                } else {
                    //网络连接断开
                    this.view.onNoNetConnected();
                }
            } else {
                // Every other error, including NullResponseException and ErrorCodeException, is
                // shown as no network connection.
                this.view.onNoNetConnected();
            }
        }
    }

    @Override
    public void onNext(T t) {
        // In RxJava 1, an exception thrown from onNext is routed to onError. Status 607 therefore
        // ends up in the login-timeout branch, unless the login status is 6 or 4 or suppressLoginTimeout is set.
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
