/*
 * A list view contract that exposes its RecyclerView and SwipeToLoadLayout, plus setRefreshing to
 * turn the refreshing state on or off.
 */
package com.lanlerio.aqsh.view;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface RefreshListView extends CoreView {
    RecyclerView getRecyclerView();
    SwipeToLoadLayout getSwipeToLoadLayout();
    void setRefreshing(boolean isRefreshing);
}
