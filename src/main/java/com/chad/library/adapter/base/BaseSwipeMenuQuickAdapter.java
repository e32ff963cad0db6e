/*
 * Tracks at most one open swipe menu and one open holder, so that opening a row can close the
 * previous one. SlidingButtonView reports an opening through onMenuOpened and calls
 * closeOtherMenus before another menu opens. Recycling a view resets the open holder, which
 * scrolls its item back.
 */
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.widget.SlidingButtonView;

import java.util.List;

public abstract class BaseSwipeMenuQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> implements SlidingButtonView.OnSlidingButtonListener {

    private BaseViewHolder openedHolder;
    private SlidingButtonView openedMenuView = null;


    public BaseSwipeMenuQuickAdapter(int layoutResId, List<T> data) {

        super(layoutResId, data);
    }

    @Override
    public void onMenuOpened(View view) {
        openedMenuView = (SlidingButtonView) view;
    }

    /**
     * 当前打开菜单关闭
     */
    private void closeOpenedMenu() {
        // Callers must check hasOpenedMenu first; closeOtherMenus, the only caller, does this
        // check before calling.
        openedMenuView.closeMenu();
        openedMenuView = null;
    }

    /**
     * 当前有菜单被打开
     */
    private Boolean hasOpenedMenu() {
        return !(openedMenuView == null);
    }

    @Override
    public void closeOtherMenus(SlidingButtonView view) {
        if (hasOpenedMenu() && openedMenuView != view) {
            closeOpenedMenu();
        }
    }

    @Override
    public void onViewRecycled(K holder) {
        super.onViewRecycled(holder);
        setOpenedHolder(null);
    }

    public void setOpenedHolder(BaseViewHolder openedHolder) {
        // The previous holder's item is scrolled to 0,0 only when a different holder, or null,
        // replaces it, so setting the same holder again leaves it open.
        if (this.openedHolder != null && this.openedHolder != openedHolder) {
            this.openedHolder.itemView.scrollTo(0, 0);
        }
        this.openedHolder = openedHolder;
    }
}
