/*
 * Callback for tab taps, separating a new selection from a repeated one.
 */
package com.lanlerio.common.tabLayout.listener;

/**
 * Tab选中监听器
 */

public interface TabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
