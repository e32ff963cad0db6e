/*
 * Contract for filling an ItemHolder with the data at a list position.
 */
package com.lanlerio.aqsh.adapter;

import com.lanlerio.aqsh.adapter.holder.ItemHolder;

public interface ItemBinder {
    void onBindItem(ItemHolder holder, int position);
}
