/*
 * Operations the Wi-Fi list screen asks of its presenter: read the connected network, load saved
 * networks, delete one.
 */
package com.lanlerio.aqsh.ui.fun.wifi.b;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.WifiEntry;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface WifiListActions extends ActionLifecycle {

    void checkConnectedWifi(Device device);

    void loadSavedWifi(Device device);

    void deleteWifi(WifiEntry wifiEntry, Device device);
}
