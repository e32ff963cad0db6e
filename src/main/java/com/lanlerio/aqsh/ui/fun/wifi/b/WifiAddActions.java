/*
 * Operations the Wi-Fi add screen asks of its presenter: scan a device for networks and save one
 * to it.
 */
package com.lanlerio.aqsh.ui.fun.wifi.b;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.WifiEntry;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface WifiAddActions extends ActionLifecycle {

    void searchWifi(Device device);

    void setWifi(Device did, WifiEntry wifiEntry, String name, String password);
}
