/*
 * Device menu entry for voice listening; open() passes the device monitor route to the inherited
 * openRoute helper rather than calling the router directly.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class MonitorItem extends DeviceMenuItem {

    public MonitorItem(Context context) {
        super(context, R.string.setting_voice_listener, R.drawable.main_icon_device_monitor);
    }

    @Override
    public void open() {
        openRoute("SecurityGuard://device/monitor");
    }
}
