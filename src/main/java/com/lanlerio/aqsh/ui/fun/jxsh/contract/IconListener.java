/*
 * Callback that receives the index of the icon the user picked.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

public interface IconListener {
    void onIconSelected(int position);
}
