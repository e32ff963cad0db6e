/*
 * Device menu entry for work mode; open() hands the device workmode route to the inherited
 * openRoute helper instead of calling the router itself.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class WorkModeItem extends DeviceMenuItem {

    public WorkModeItem(Context context) {
        super(context, R.string.setting_workmode, R.drawable.main_icon_device_workmode);
    }

    @Override
    public void open() {
        openRoute("SecurityGuard://device/workmode");
    }
}
