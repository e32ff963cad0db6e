package com.lanlerio.aqsh.ui.common.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.exception.NetworkException;
import com.lanlerio.aqsh.exception.SendCmdException;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.DialogHelper;
import com.lanlerio.sekyo.R;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment base: inflates getLayoutId(), creates the action from getAction() and forwards the
 * lifecycle to it, and offers the same message, dialog and navigation calls as BaseActivity.
 */
public class BaseFragment<T extends ActionLifecycle> extends Fragment implements FragmentNavigator {

    protected T action;
    /** The same action, under the name some subclasses use. */
    protected T mAction;
    protected DialogHelper mDialogUtils;
    /** Optional views of the layout: the title bar text and a loading indicator. */
    protected TextView titleText;
    protected View loadingView;
    protected View rootView;
    /** Unkeyed subscriptions owned by the fragment itself; released in onDestroyView. */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    /** True between onStart and onStop; messages and dialogs are dropped outside it. */
    protected boolean mIsVisible;

    public int getLayoutId() {
        return -1;
    }

    @Override
    public T getAction() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutId() != -1 ? inflater.inflate(getLayoutId(), container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
        rootView = view;
        mDialogUtils = DialogHelper.create(getContext());
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        action = getAction();
        mAction = action;
        onActionCreated(action);
        if (action != null) {
            action.onCreateView();
        }
        return view;
    }

    /**
     * Hook for subclasses that keep the action under another field name.
     */
    protected void onActionCreated(T action) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three names for the same "look up the views" step; subclasses override whichever.
        findViews(view);
        initView(view);
        initViews(view);
        if (action != null) {
            action.onViewCreated(view, savedInstanceState);
        }
    }

    protected void findViews(View view) {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
        titleText = (TextView) view.findViewById(R.id.title_bar_title);
        loadingView = view.findViewById(R.id.layout_loading);
        String title = getTitle();
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        View back = view.findViewById(R.id.titleBarBtnBack);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Pops this fragment when it was pushed on the back stack, else closes the host activity.
     */
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsVisible = true;
        if (action != null) {
            action.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (action != null) {
            action.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (action != null) {
            action.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsVisible = false;
        if (action != null) {
            action.onStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (action != null) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        if (action != null) {
            action.onDestroyView();
        }
        closeDialog();
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (action != null) {
            action.onDestroy();
        }
        super.onDestroy();
    }

    private boolean canShow() {
        return mIsVisible && isAdded() && getActivity() != null && !getActivity().isFinishing()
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
    public void onNoNetConnected() {
        showShortToast(R.string.no_net_connected);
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

    /**
     * A dialog with a picture above a message and one OK button.
     */
    public void showImageDialog(int msgRes, int imageRes) {
        if (!isAdded() || getFragmentManager() == null) {
            return;
        }
        SgAlertDialog dialog = SgAlertDialog.newInstance(getString(msgRes));
        dialog.setShowMidIcon(imageRes);
        dialog.setCancelVisible(false);
        dialog.show(getFragmentManager(), "image_dialog");
    }

    public boolean open(String url) {
        return Routers.open(getActivity(), url);
    }

    public boolean open(Uri uri) {
        return Routers.open(getActivity(), uri);
    }

    /**
     * The route is resolved here and started from the fragment, so the result comes back to
     * this fragment's onActivityResult.
     */
    @Override
    public boolean openForResult(Uri uri, int requestCode) {
        Intent intent = Routers.resolve(getActivity(), uri);
        if (intent == null) {
            return false;
        }
        startActivityForResult(intent, requestCode);
        return true;
    }

    public boolean openForResult(String url, int requestCode) {
        return openForResult(Uri.parse(url), requestCode);
    }

    /**
     * Shows fragment in container layoutId over the current one, which is hidden, with a
     * back-stack entry so Back (or popBackStack) returns to it.
     */
    public void showFragment(int layoutId, Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        Fragment current = fm.findFragmentById(layoutId);
        if (current != null) {
            ft.hide(current);
        }
        ft.add(layoutId, fragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void addFragment(int layoutId, Fragment fragment) {
        showFragment(layoutId, fragment);
    }

    public void toFragment(int layoutId, Fragment fragment) {
        showFragment(layoutId, fragment);
    }

    /**
     * Replaces whatever container layoutId shows, keeping a back-stack entry.
     */
    public void replaceFragment(int layoutId, Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(layoutId, fragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }
}
