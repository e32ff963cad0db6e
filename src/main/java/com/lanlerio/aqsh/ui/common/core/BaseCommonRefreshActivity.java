package com.lanlerio.aqsh.ui.common.core;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlerio.aqsh.view.RefreshListView;
import com.lanlerio.sekyo.R;

/**
 * Activity whose layout holds a SwipeToLoadLayout (refresh_layout) around a RecyclerView
 * (swipe_target). The action fills the list itself; refresh and load-more gestures go to it when
 * it listens for them.
 */
public abstract class BaseCommonRefreshActivity<T extends ActionLifecycle> extends BaseActivity<T>
        implements RefreshListView, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_layout);
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setOnRefreshListener(this);
            swipeToLoadLayout.setOnLoadMoreListener(this);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public SwipeToLoadLayout getSwipeToLoadLayout() {
        return swipeToLoadLayout;
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(isRefreshing);
        }
    }

    @Override
    public void onRefresh() {
        if (mAction instanceof OnRefreshListener) {
            ((OnRefreshListener) mAction).onRefresh();
        } else if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (mAction instanceof OnLoadMoreListener) {
            ((OnLoadMoreListener) mAction).onLoadMore();
        } else if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
