package com.lanlerio.aqsh.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包括了一个{@link RecyclerView}的刷新视图，and contain a {@link View} for ok button.
 */
public interface ScrollableRefreshView extends RefreshListView {
    /**
     * Redeclared from RefreshListView unchanged, so implementers still provide only one
     * getRecyclerView.
     */
    @Override
    RecyclerView getRecyclerView();
    View getOkView();
}
