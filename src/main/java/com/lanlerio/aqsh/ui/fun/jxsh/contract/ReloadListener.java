/*
 * Listener whose wifi-change callback, by default, just calls reload.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

public interface ReloadListener extends WifiChangeListener {
    void reload();

    @Override
    default void onWifiChanged() {
        reload();
    }
}
