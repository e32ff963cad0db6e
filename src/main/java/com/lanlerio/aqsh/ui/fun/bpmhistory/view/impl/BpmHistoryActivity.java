/*
 * Lists the current device's Bpm history with pull-to-refresh and load-more. It asks the presenter
 * to load and gets the rows back through showBpmList. Requests carry a load type: 1 on create, 3
 * on pull-down refresh and 2 on load-more. Every result goes into one shared list that the adapter
 * reads directly. The screen swaps between that list and a no-data view depending on whether the
 * list is empty.
 */
package com.lanlerio.aqsh.ui.fun.bpmhistory.view.impl;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.bpm.view.BpmDataView;
import com.lanlerio.aqsh.h.bpm.BpmHistoryPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.view.SwipeRefreshLayout;
import com.lanlerio.aqsh.ui.fun.bpmhistory.view.adapter.BpmHistoryAdapter;
import com.lanlerio.securitysdk.bean.Bpm;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

public class BpmHistoryActivity extends BaseActivity<BpmHistoryPresenter> implements BpmDataView, SwipeRefreshLayout.OnRefreshListener2, SwipeRefreshLayout.OnLoadListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    View noDataView;
    /**
     * This list is owned here and handed to the adapter, so rows change only by editing it and
     * calling notifyDataSetChanged.
     */
    private final List<Bpm> bpms = new ArrayList<>();

    private BpmHistoryAdapter adapter = new BpmHistoryAdapter(this, bpms);

    private void initList() {
        refreshLayout.setOnRefreshListener(this); // 下拉刷新
        refreshLayout.setOnLoadListener(this); // 加载更多

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except the first gets a top gap, which spaces the rows without adding
                // a gap above the list.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.bpm_history_space);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The empty view stays up until the first non-empty result arrives in showBpmList.
        noDataView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoad() {
        // 加载更多
        mAction.loadHistory(getApp().getCurrentDevice(), (byte) 2);
    }

    @Override
    public void showBpmList(byte loadType, List<Bpm> newBpms) {
        // Only one indicator is stopped per result, and refreshing takes priority if both are set.
        // This happens before the null check, so a null result still ends the spinner.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.setLoading(false);
        }
        if (newBpms == null) {
            return;
        }
        switch (loadType) {
            // Types 1 and 3 prepend the new rows and type 2 appends them. For example, with rows
            // [a, b], a refresh returning [c] gives [c, a, b], while a load-more returning [c]
            // gives [a, b, c]. Any other type adds nothing but still updates visibility.
            case 1:
                // 初始加载数据
                bpms.addAll(0, newBpms);
                break;
            case 2:
                // 加载更多
                bpms.addAll(newBpms);
                break;
            case 3:
                //下拉刷新
                bpms.addAll(0, newBpms);
                break;
        }
        if (bpms.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public BpmHistoryPresenter getAction() {
        return new BpmHistoryPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = findViewById(R.id.bpm_history_recycler_view);
        refreshLayout = findViewById(R.id.bpm_history_refresh_layout);
        noDataView = findViewById(R.id.bpm_group_nodata);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.bpm_history_title);
        initList();
        // 初始化加载数据
        mAction.loadHistory(getApp().getCurrentDevice(), (byte) 1);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        mAction.loadHistory(getApp().getCurrentDevice(), (byte) 3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bpm_history;
    }
}
