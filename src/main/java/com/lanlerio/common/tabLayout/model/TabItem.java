/*
 * Plain mutable holder implementing TabEntity, whose getters return the public fields as they are.
 */
package com.lanlerio.common.tabLayout.model;

/**
 * Tab实体类
 */

public class TabItem implements com.lanlerio.common.tabLayout.listener.TabEntity {
    public String title;
    public int selectedIcon;
    public int unselectedIcon;
    public int selectedIconLarge;
    public int unselectedIconLarge;

    /**
     * Only the title, the selected icon and the large unselected icon are set here; unselectedIcon
     * and selectedIconLarge stay at Java's default 0 unless assigned through their public fields.
     */
    public TabItem(String title, int selectedIcon, int unselectedIconLarge) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIconLarge = unselectedIconLarge;
    }

    @Override
    public int getSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getUnselectedIcon() {
        return unselectedIcon;
    }

    @Override
    public int getSelectedIconLarge() {
        return selectedIconLarge;
    }

    @Override
    public int getUnselectedIconLarge() {
        return unselectedIconLarge;
    }
}
