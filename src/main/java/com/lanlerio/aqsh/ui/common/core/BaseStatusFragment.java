/*
 * Lazy fragment that can wrap one container of its layout in a StatusLayoutManager, which switches
 * between the content and empty, error, loading and network-error layouts. When
 * getStatusContainerId is not -1, initViews takes the container's single child out, builds the
 * manager with that child as its content plus the layout and listener getters, and puts the
 * manager's view back at the same index. It also records the host activity as a PageNavigator when
 * it is one.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.lanlerio.aqsh.ui.manager.RetryListener;
import com.lanlerio.aqsh.ui.manager.StatusLayoutManager;
import com.lanlerio.aqsh.ui.manager.StatusViewListener;
import com.lanlerio.sekyo.R;

public class BaseStatusFragment<T extends ActionLifecycle> extends BaseLazyFragment<T> implements FragmentNavigator {

    private StatusLayoutManager statusManager;
    /** The host activity when it switches pages by name, else null. */
    protected PageNavigator navigator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set again on every attach, so a host that does not switch pages leaves this null.
        navigator = context instanceof PageNavigator ? (PageNavigator) context : null;
    }

    @Override
    public int getLayoutId() {
        // -1 means this base class supplies no layout; subclasses return their own.
        return -1;
    }

    public int getEmptyLayoutId() {
        return R.layout.activity_emptydata;
    }

    public int getErrorLayoutId() {
        return R.layout.activity_error;
    }

    public int getLoadingLayoutId() {
        return R.layout.activity_loading;
    }

    public int getNetworkErrorLayoutId() {
        return R.layout.activity_networkerror;
    }

    public RetryListener getStatusCallback() {
        // The null defaults leave the retry and status-view listeners unset.
        return null;
    }

    public StatusViewListener getStatusHandler() {
        return null;
    }

    public int getRetryButtonId() {
        return R.id.button_try;
    }

    @IdRes
    public int getStatusContainerId() {
        // -1 turns the status manager off, and getStatusManager then returns null.
        return -1;
    }

    public StatusLayoutManager getStatusManager() {
        return statusManager;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        if (getStatusContainerId() != -1) {
            ViewGroup originView = (ViewGroup) view.findViewById(getStatusContainerId());
            // The container must have exactly one child, which becomes the content view; zero or
            // several children throw.
            if (1 != originView.getChildCount()) {
                throw new RuntimeException("-----StatusView子控件有且只能有一个-----");
            }
            //移除
            View temp = originView.getChildAt(0);
            originView.removeViewAt(0);

            StatusLayoutManager.Builder builder = StatusLayoutManager.createBuilder(getContext());
            //设置正常显示的view
            builder.setContentView(temp);
            //设置空白视图
            builder.setEmptyLayout(getEmptyLayoutId());
            //设置错误视图
            builder.setErrorLayout(getErrorLayoutId());
            //设置加载视图
            builder.setLoadingLayout(getLoadingLayoutId());
            //设置网络错误视图
            builder.setNetworkErrorLayout(getNetworkErrorLayoutId());
            //设置重试到view-id
            builder.setRetryViewId(getRetryButtonId());
            //设置监听
            builder.setStatusViewListener(getStatusHandler());
            //设置重试监听
            builder.setRetryListener(getStatusCallback());

            statusManager = builder.build();
            // Index 0 puts the manager's view where the removed child was.
            originView.addView(statusManager.getView(), 0);
        }
    }
}
