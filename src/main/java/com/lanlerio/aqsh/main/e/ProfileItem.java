/*
 * Device menu entry for the device profile; opening it calls the router directly with the item's
 * context and the device profile route.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class ProfileItem extends DeviceMenuItem {

    public ProfileItem(Context context) {
        super(context, R.string.profile_title, R.drawable.main_icon_device_profile);
    }

    @Override
    public void open() {
        Routers.open(getContext(), "SecurityGuard://device/profile");
    }
}
