/*
 * Base lazy fragment for a swipe-to-refresh list on the act_refresh layout. initViews binds the
 * list, the refresh layout and the empty-state text, and turns off load-more. onViewCreated then
 * builds the adapter, sets a vertical linear layout, calls reload once and registers this fragment
 * for gestures, which it passes on to the action. reload and refreshAdapter both stop running
 * spinners; only reload also switches the empty text and notifies the adapter.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlerio.sekyo.R;

public abstract class BaseRefreshFragment<T extends SwipeRefreshCallback> extends BaseLazyFragment<T> implements CommonView, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout refreshLayout;
    private TextView emptyText;
    /**
     * Public so that callers outside the class can reach the list data; null until onViewCreated.
     */
    public RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.act_refresh;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.refresh_layout);
        // Load-more starts disabled; a subclass can enable it through getRefreshLayout.
        refreshLayout.setLoadMoreEnabled(false);
        emptyText = (TextView) view.findViewById(R.id.tv_data);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(getEmptyHint());
    }

    @Override
    public void reload() {
        // Unlike the activity version, the spinners are stopped even when no adapter exists yet,
        // so refreshLayout must already be bound.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (refreshLayout.isLoadingMore())
            refreshLayout.setLoadingMore(false);

        if (adapter != null) {
            // Example: with 0 items the hint is shown and onNoData runs; otherwise the text is
            // hidden and onHasData runs.
            if (adapter.getItemCount() <= 0) {
                emptyText.setText(getEmptyHint());
                emptyText.setVisibility(View.VISIBLE);
                onNoData();
            } else {
                emptyText.setVisibility(View.GONE);
                onHasData();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends a running refresh or load-more gesture; subclasses then redraw their adapter.
     */
    public void refreshAdapter() {
        // refreshLayout is bound only in initViews, so a call before the view exists returns here.
        if (refreshLayout == null) return;
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (refreshLayout.isLoadingMore())
            refreshLayout.setLoadingMore(false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeToLoadLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void onLoadMore() {
        // The cast relies on the action being of the SwipeRefreshCallback type T.
        ActionLifecycle currentAction = action;
        if (currentAction != null) {
            ((SwipeRefreshCallback) currentAction).onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        ActionLifecycle currentAction = action;
        if (currentAction != null) {
            ((SwipeRefreshCallback) currentAction).onRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, which must already have bound the views through
        // initViews.
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        reload();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    public abstract RecyclerView.Adapter createAdapter();

    public String getEmptyHint() {
        return null;
    }

    protected void onNoData() {

    }

    protected void onHasData() {

    }

}
