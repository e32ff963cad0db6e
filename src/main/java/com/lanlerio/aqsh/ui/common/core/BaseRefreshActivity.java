/*
 * Base activity for a swipe-to-refresh list built on the act_refresh layout. initViews binds the
 * list, the refresh layout and the empty-state text. onCreate then installs the adapter from
 * createAdapter, runs reload once and registers this activity for refresh and load-more gestures,
 * which it passes on to the action. reload, called after data changes, stops any running spinner,
 * switches the empty text and notifies the adapter.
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

public abstract class BaseRefreshActivity<T extends SwipeRefreshCallback> extends BaseActivity<T> implements OnRefreshListener, OnLoadMoreListener {

    private RecyclerView.Adapter adapter;
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    public int getLayoutId() {
        return R.layout.act_refresh;
    }

    public SwipeToLoadLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void reload() {
        // Does nothing before onCreate has created the adapter, including the spinner reset.
        if (adapter != null) {
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            if (refreshLayout.isLoadingMore())
                refreshLayout.setLoadingMore(false);

            // Example: with 0 items the hint text is shown and onNoData runs; with 3 items the
            // text is hidden and onHasData runs.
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

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_layout);
        emptyText = (TextView) findViewById(R.id.tv_data);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(getEmptyHint());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = createAdapter();
        // recyclerView and refreshLayout are used straight away, so initViews must have bound them
        // by the time super.onCreate returns.
        recyclerView.setAdapter(adapter);
        reload();
        // Load-more is disabled by default; a subclass can turn it back on through
        // getRefreshLayout.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // The cast relies on the action being of the SwipeRefreshCallback type T.
        ActionLifecycle currentAction = mAction;
        if (currentAction != null) {
            ((SwipeRefreshCallback) currentAction).onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        ActionLifecycle currentAction = mAction;
        if (currentAction != null) {
            ((SwipeRefreshCallback) currentAction).onRefresh();
        }
    }


    public abstract RecyclerView.Adapter createAdapter();

    public String getEmptyHint() {
        // A null hint leaves the empty-state text blank.
        return null;
    }

    protected void onNoData() {

    }

    protected void onHasData() {

    }
}
