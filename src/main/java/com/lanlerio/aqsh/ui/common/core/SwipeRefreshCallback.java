/*
 * Joins the action lifecycle with the swipe layout's refresh and load-more listeners, so one
 * object can handle both gestures.
 */
package com.lanlerio.aqsh.ui.common.core;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

public interface SwipeRefreshCallback extends ActionLifecycle, OnRefreshListener, OnLoadMoreListener {

    @Override
    void onLoadMore();

    @Override
    void onRefresh();
}
