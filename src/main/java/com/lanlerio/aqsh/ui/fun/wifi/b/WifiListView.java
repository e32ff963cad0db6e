/*
 * Callbacks through which the list presenter reports connected, absent, saved and deleted entries;
 * on failure it passes null to showConnectedWifi and showSavedWifi.
 */
package com.lanlerio.aqsh.ui.fun.wifi.b;

import com.lanlerio.aqsh.data.entity.WifiEntry;
import com.lanlerio.aqsh.ui.common.core.CoreView;

import java.util.List;

public interface WifiListView extends CoreView {

    void showConnectedWifi(WifiEntry wifiEntry);

    void showNoConnectedWifi();

    void showSavedWifi(List<WifiEntry> wifiEntries);

    void onWifiDeleted(WifiEntry wifiEntry);
}
