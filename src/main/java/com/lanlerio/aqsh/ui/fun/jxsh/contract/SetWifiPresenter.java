/*
 * Presenter contract with swipe-refresh support that fetches a device's entries and alarms and can
 * pass one entry on to be shown.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.SwipeRefreshCallback;

public interface SetWifiPresenter extends SwipeRefreshCallback {
    void fetchEntries(Device device);

    void fetchAlarms(Device device);

    void showEntry(JxshEntry jxshEntry);
}
