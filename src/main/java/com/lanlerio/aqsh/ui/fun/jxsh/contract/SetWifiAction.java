package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.JxshEntry;

/**
 * What the saved-list screen asks for: the server list, the local list and deleting an entry. The
 * work is done by the SetWifiPresenter methods of the manage presenter.
 */
public interface SetWifiAction extends SetWifiPresenter {

    default void loadWifiList(Device device) {
        fetchEntries(device);
    }

    default void loadLocalWifiList(Device device) {
        fetchAlarms(device);
    }

    default void deleteWifi(JxshEntry entry) {
        showEntry(entry);
    }
}
