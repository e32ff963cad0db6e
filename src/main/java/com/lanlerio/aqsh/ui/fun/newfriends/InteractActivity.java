package com.lanlerio.aqsh.ui.fun.newfriends;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.adapter.InteractAdapter;
import com.lanlerio.aqsh.data.entity.InteractEntry;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.newfriends.action.InteractAction;
import com.lanlerio.aqsh.ui.fun.newfriends.b.InteractView;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

@Router("device_interact")
public class InteractActivity extends BaseActivity<InteractAction> implements InteractView {

    private SwipeToLoadLayout refreshLayout;
    private TextView loadMoreTipView;
    private View emptyView;
    /**
     * Owned here and handed to the adapter. The action fills it through getInteractList, and
     * dismissLoading pushes it to the adapter.
     */
    private final List<InteractEntry> interactEntries = new ArrayList<>();
    private InteractAdapter interactAdapter;
    private boolean noMoreData;

    /**
     * Stops whichever indicator is running and shows the load-more tip again.
     */
    private void finishRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.setLoadingMore(false);
        }
        loadMoreTipView.setVisibility(View.VISIBLE);
    }

    private void updateEmptyState() {
        if (interactEntries.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            loadMoreTipView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            loadMoreTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        noMoreData = true;
    }

    @Override
    public InteractAction getAction() {
        return new InteractAction(this);
    }
    @Override
    public void dismissLoading() {
        finishRefreshing();

        if (interactAdapter != null) {
            interactAdapter.setData(interactEntries);
        }
        // noMoreData is set by showLoading; when set, the tip switches to the no-more text.
        if (noMoreData) {
            loadMoreTipView.setText(R.string.no_more_tips);
        }
        // Runs after finishRefreshing, so an empty list hides the tip that was just shown.
        updateEmptyState();
    }

    @Override
    protected void initViews() {
        super.initViews();

        emptyView = findViewById(R.id.group_no_data);

        loadMoreTipView = (TextView) findViewById(R.id.tv_tip_loadmore);

        // *******************刷新管理*******************//
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The tip stays hidden while a refresh or load is in progress.
                loadMoreTipView.setVisibility(View.GONE);
                mAction.refreshInteracts();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadMoreTipView.setVisibility(View.GONE);
                mAction.loadInteracts(false);
            }
        });
        refreshLayout.setLoadMoreEnabled(true);

        // The baby info list is taken from the "PARAM" extra as given and passed straight to the
        // adapter.
        ArrayList babyInfoList = getIntent().getParcelableArrayListExtra("PARAM");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        interactAdapter = new InteractAdapter(getContext(), interactEntries, babyInfoList);
        recyclerView.setAdapter(interactAdapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.device_interact);
    }

    @Override
    public List<InteractEntry> getInteractList() {
        return interactEntries;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_interact;
    }
}
