/*
 * Drives the footer row that a list shows while it loads more items. Subclasses supply the layout
 * and the ids of the loading, failed and end views. convert shows one of these views, chosen by
 * the stored status. The status starts at 1 (default) and is changed with setLoadMoreStatus before
 * the holder is bound again.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Base class of the load more footer view
 */
public abstract class LoadMoreView {
    private View.OnClickListener clickListener;
    /**
     * Read by convert: 1 is default, 2 loading, 3 failed and 4 end. Any other value leaves all
     * three views as they were.
     */
    private int loadMoreStatus = 1;

    private boolean loadEndMoreGone = false;

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    public abstract int getLoadingViewId();

    @IdRes
    public abstract int getLoadFailViewId();

    /**
     * if load end view ID is 0, there is no load end view
     */
    @IdRes
    public abstract int getLoadEndViewId();

    public final boolean isLoadEndMoreGone() {
        // An id of 0 means the subclass has no end view, so it reports gone whatever the flag
        // holds.
        if (getLoadEndViewId() == 0) return true;
        return loadEndMoreGone;
    }

    public final void setLoadEndMoreGone(boolean loadEndMoreGone) {
        this.loadEndMoreGone = loadEndMoreGone;
    }

    public void convert(BaseViewHolder holder) {
        // The click listener is set on the fail view each time the row is bound, even when that
        // view is not the one shown.
        holder.setOnClickListener(getLoadFailViewId(), clickListener);
        switch (loadMoreStatus) {
            // default
            case 1:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                break;
            // loading
            case 2:
                setLoadingVisible(holder, true);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                break;
            // load failed
            case 3:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, true);
                setLoadEndVisible(holder, false);
                break;
            // load end
            case 4:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, true);
                break;
        }
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    private void setLoadingVisible(BaseViewHolder holder, boolean visible) {
        // Each of these helpers passes its flag straight to holder.setGone for its own view id.
        holder.setGone(getLoadingViewId(), visible);
    }

    private void setLoadFailVisible(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadFailViewId(), visible);
    }

    private void setLoadEndVisible(BaseViewHolder holder, boolean visible) {
        final int loadEndViewId = getLoadEndViewId();
        // Skipped when the end view id is 0, so a subclass without an end view never has a missing
        // view looked up.
        if (loadEndViewId != 0) {
            holder.setGone(loadEndViewId, visible);
        }
    }
}
