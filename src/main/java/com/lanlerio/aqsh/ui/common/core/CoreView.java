/*
 * Contract every screen-level view gives its presenters and actions: access to the application,
 * action lifecycle, hosting activity, fragment manager and context. It also covers short toasts
 * and messages, loading dialogs and inline loading messages, and reactions to command,
 * device-offline, SSL and no-network failures. Each overload pair takes either an int or a String,
 * so callers can pass whichever they hold.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.exception.NetworkException;
import com.lanlerio.aqsh.exception.SendCmdException;

/*
    核心布局接口函数定义
 */
public interface CoreView {
    AQSHApplication getApp();
    ActionLifecycle getAction();
    BaseActivity getBaseActivity();
    FragmentManager getSupportFragmentManager();
    FragmentActivity getActivity();

    Context getContext();

    void showShortToast(String msg);

    void showShortToast(int id);

    void showShortMessage(int id);

    void showShortMessage(String msg);

    void onSendCmdException(SendCmdException e);

    void onDeviceNotOnLineException(NetworkException e);

    void showLoadingDialog();

    void showLoadingDialog(int stringRes);

    void showLoadingDialog(String msg);

    void closeDialog();

    void showLoadingMsg();

    void showLoadingMsg(int msg);

    void closeLoadingMsg();

    void showSSlErrorDialog();

    void onNoNetConnected();
}
