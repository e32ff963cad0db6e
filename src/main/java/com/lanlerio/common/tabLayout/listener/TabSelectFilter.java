/*
 * Lets a caller veto a tab selection by its position.
 */
package com.lanlerio.common.tabLayout.listener;

/**
 * 过滤点击事件，可以控制item是否可以点击
 */
public interface TabSelectFilter {
    boolean canSelect(int position);
}
