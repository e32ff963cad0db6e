/*
 * Device menu entry for night mode; opening it calls the router directly with the item's context
 * and the night mode route.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class NightModeItem extends DeviceMenuItem {

    public NightModeItem(Context context) {
        super(context, R.string.night_mode, R.drawable.device_night_mode_icon);
    }

    @Override
    public void open() {
        Routers.open(getContext(), "SecurityGuard://nightmode");
    }
}
