/*
 * Offers select(curTab) for a tab index, and its body only throws.
 */
package com.lanlerio.common.tabLayout.model;

public class TabPlaceholder {
    public void select(int curTab) {
        throw null;
    }
}
