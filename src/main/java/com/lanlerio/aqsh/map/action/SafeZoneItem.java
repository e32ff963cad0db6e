package com.lanlerio.aqsh.map.action;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class SafeZoneItem extends MapActionItem {

    public SafeZoneItem(Context context) {
        // The two-argument constructor leaves the listener null.
        super(context, R.drawable.map_icon_device_zone);
    }

    @Override
    public void execute() {
        // Opens the safe zone screen by router URI.
        Routers.open(getContext(), "SecurityGuard://device/safeZone");
    }

}
