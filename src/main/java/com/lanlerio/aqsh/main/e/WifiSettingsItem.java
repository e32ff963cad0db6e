/*
 * Device menu entry for Wi-Fi settings; opening it calls the router directly with the item's
 * context and the device wifi route.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class WifiSettingsItem extends DeviceMenuItem {

    public WifiSettingsItem(Context context) {
        super(context, R.string.wifi_settings, R.drawable.main_icon_device_wifi);
    }

    @Override
    public void open() {
        Routers.open(getContext(), "SecurityGuard://device/wifi");
    }
}
