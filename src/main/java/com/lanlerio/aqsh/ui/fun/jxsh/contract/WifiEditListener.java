package com.lanlerio.aqsh.ui.fun.jxsh.contract;

/**
 * The list screen's name for the edit screen's save callback (onWifiSaved).
 */
public interface WifiEditListener extends WifiSaveListener {
}
