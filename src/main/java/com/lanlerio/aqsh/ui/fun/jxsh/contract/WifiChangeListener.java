package com.lanlerio.aqsh.ui.fun.jxsh.contract;

/**
 * Told when the watched Wi-Fi networks were added or deleted, so the host screen can reload.
 */
public interface WifiChangeListener {
    void onWifiChanged();
}
