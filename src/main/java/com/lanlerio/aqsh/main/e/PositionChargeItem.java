/*
 * Device menu entry for position charge; open() passes its route, which sits outside the device
 * path, to the inherited openRoute helper.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class PositionChargeItem extends DeviceMenuItem {

    public PositionChargeItem(Context context) {
        super(context, R.string.position_charge, R.drawable.main_icon_device_position_charge);
    }

    @Override
    public void open() {
        openRoute("SecurityGuard://position_charge");
    }
}
