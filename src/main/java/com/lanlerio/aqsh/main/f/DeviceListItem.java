/*
 * Personal menu entry for the device list; execute() opens the device list route through the
 * router with the stored context.
 */
package com.lanlerio.aqsh.main.f;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class DeviceListItem extends MenuItem {

    public DeviceListItem(Context context) {
        super(context, R.string.device_list, R.drawable.me_icon_personal_device_list);
    }

    @Override
    public void execute() {
        Routers.open(getContext(), "SecurityGuard://device/list");
    }
}
