package com.lanlerio.aqsh.ui.common.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.exception.NetworkException;
import com.lanlerio.aqsh.exception.SendCmdException;
import com.lanlerio.aqsh.utils.DialogHelper;
import com.lanlerio.sekyo.R;

/**
 * DialogFragment base. Its body is the layout getLayoutId() names or, without one, a view given
 * through setContentView. An action from getAction() gets the lifecycle calls, and the view
 * calls of CoreView (toasts, loading dialog) are available as in BaseActivity.
 */
public class BaseDialogFragment<T extends ActionLifecycle> extends DialogFragment implements CoreView {

    protected T mAction;
    protected DialogHelper mDialogUtils;
    private View contentView;
    private boolean started;

    public int getLayoutId() {
        return -1;
    }

    @Override
    public T getAction() {
        return null;
    }

    /**
     * Sets the body used when no layout id is given; call it before the view is created.
     */
    public void setContentView(View view) {
        this.contentView = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mDialogUtils == null) {
            mDialogUtils = DialogHelper.create(getContext());
        }
        mAction = getAction();
        if (mAction != null) {
            mAction.onCreateView();
        }
        if (getLayoutId() != -1) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        if (contentView != null) {
            // A body kept across a re-creation must leave its old parent first.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mAction != null) {
            mAction.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (mAction != null) {
            mAction.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAction != null) {
            mAction.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAction != null) {
            mAction.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        if (mAction != null) {
            mAction.onStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAction != null) {
            mAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        if (mAction != null) {
            mAction.onDestroyView();
        }
        closeDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mAction != null) {
            mAction.onDestroy();
        }
        super.onDestroy();
    }

    private boolean canShow() {
        return started && isAdded() && getActivity() != null && !getActivity().isFinishing()
                && mDialogUtils != null;
    }

    @Override
    public AQSHApplication getApp() {
        if (getActivity() != null) {
            return (AQSHApplication) getActivity().getApplication();
        }
        return AQSHApplication.getInstance();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void showShortToast(String msg) {
        if (canShow()) {
            mDialogUtils.showToast(msg);
        }
    }

    @Override
    public void showShortToast(int id) {
        if (canShow()) {
            mDialogUtils.showToast(id);
        }
    }

    @Override
    public void showShortMessage(int id) {
        if (id != 0) {
            showShortMessage(getString(id));
        }
    }

    @Override
    public void showShortMessage(String msg) {
        closeLoadingMsg();
        showShortToast(msg);
    }

    @Override
    public void onSendCmdException(SendCmdException e) {
        showShortToast(R.string.send_failed);
    }

    @Override
    public void onDeviceNotOnLineException(NetworkException e) {
        showShortToast(R.string.device_out_of_line);
    }

    @Override
    public void showLoadingDialog() {
        if (canShow()) {
            mDialogUtils.createLoadingDialog().show();
        }
    }

    @Override
    public void showLoadingDialog(int stringRes) {
        if (canShow()) {
            mDialogUtils.createLoadingDialog(getString(stringRes)).show();
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        if (canShow()) {
            mDialogUtils.createLoadingDialog(msg).show();
        }
    }

    @Override
    public void closeDialog() {
        if (mDialogUtils != null) {
            mDialogUtils.dismiss(getActivity());
        }
    }

    @Override
    public void showLoadingMsg() {
        showLoadingDialog();
    }

    @Override
    public void showLoadingMsg(int msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void closeLoadingMsg() {
        closeDialog();
    }

    @Override
    public void showSSlErrorDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().showSSlErrorDialog();
        }
    }

    @Override
    public void onNoNetConnected() {
        showShortToast(R.string.no_net_connected);
    }
}
