/*
 * Device menu entry for the base station trail switch; open() passes the device LBS route to the
 * inherited openRoute helper instead of calling the router itself.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class LbsSwitchItem extends DeviceMenuItem {

    public LbsSwitchItem(Context context) {
        super(context, R.string.trail_base_station_switch, R.drawable.main_icon_home_device_location);
    }

    @Override
    public void open() {
        openRoute("SecurityGuard://device/LBS");
    }
}
