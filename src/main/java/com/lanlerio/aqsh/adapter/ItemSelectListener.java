/*
 * Callback reporting the list position a user picked, as an index.
 */
package com.lanlerio.aqsh.adapter;

public interface ItemSelectListener {
    void onItemSelected(int position);
}
