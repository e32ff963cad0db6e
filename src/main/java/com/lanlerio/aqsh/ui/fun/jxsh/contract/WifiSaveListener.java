/*
 * Callback that reports the icon index and nickname saved for an entry, as EditWifiFragment does
 * after a successful save.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

public interface WifiSaveListener {
    void onWifiSaved(int iconPosition, String nick_name);
}
