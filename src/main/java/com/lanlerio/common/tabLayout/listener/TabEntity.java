package com.lanlerio.common.tabLayout.listener;

import androidx.annotation.DrawableRes;

/**
 * Tab实体类
 */

public interface TabEntity {
    /**
     * 显示的tab文本
     */
    String getTitle();

    /**
     * 选中时的tab图标
     */
    @DrawableRes
    int getSelectedIcon();

    /**
     * 未选中时的tab图标
     */
    @DrawableRes
    int getUnselectedIcon();

    /**
     * 选中时的tab图标
     */
    @DrawableRes
    int getSelectedIconLarge();

    /**
     * 未选中时的tab图标
     */
    @DrawableRes
    int getUnselectedIconLarge();
}
