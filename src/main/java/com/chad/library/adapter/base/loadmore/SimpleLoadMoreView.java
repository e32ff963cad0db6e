/*
 * Fills in LoadMoreView with the app's quick_view_load_more layout and its three view ids. The end
 * view id is a generated resource id and so is nonzero, which means isLoadEndMoreGone follows its
 * flag.
 */
package com.chad.library.adapter.base.loadmore;

import com.lanlerio.sekyo.R;

/**
 * Default {@link LoadMoreView} using {@link R.layout#quick_view_load_more}
 */
public final class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
