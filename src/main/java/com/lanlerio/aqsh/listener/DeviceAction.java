package com.lanlerio.aqsh.listener;

/**
 * Click on a view inside a list row: the row's adapter position and the id of the view tapped.
 * HKViewHolder reports through onItemViewClick; screens handle it under the name they implement
 * (onFuncClick or onItemClick), which the defaults below hand the click on to.
 */
public interface DeviceAction {

    default void onItemViewClick(int position, int viewId) {
        onFuncClick(position, viewId);
    }

    default void onFuncClick(int position, int viewId) {
        onItemClick(position, viewId);
    }

    /**
     * A listener that overrides none of the three ignores the click.
     */
    default void onItemClick(int position, int viewId) {
    }
}
