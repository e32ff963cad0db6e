package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.JxshEntry;

/**
 * What the add screen asks for: the networks the watch sees, and registering one of them. The
 * work is done by the SetNewWifiView methods of the search presenter.
 */
public interface SetNewWifiAction extends SetNewWifiView {

    default void requestWifiList(String did) {
        showError(did);
    }

    default void addWifi(String did, JxshEntry entry, String nickname, int iconPosition) {
        onWifiAdded(did, entry, nickname, iconPosition);
    }
}
