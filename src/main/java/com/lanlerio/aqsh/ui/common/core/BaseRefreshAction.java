/*
 * Gives refresh-screen actions empty refresh and load-more handlers, so a subclass overrides only
 * the gestures it uses.
 */
package com.lanlerio.aqsh.ui.common.core;

public abstract class BaseRefreshAction<T extends CoreView> extends BaseAction<T> implements SwipeRefreshCallback {
    public BaseRefreshAction(T view) {
        super(view);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }
}
