/*
 * Map button without a listener that opens the device trail screen by routing a URI through
 * Routers when executed.
 */
package com.lanlerio.aqsh.map.action;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class TrailItem extends MapActionItem {

    public TrailItem(Context context) {
        super(context, R.drawable.map_icon_device_trail);
    }

    @Override
    public void execute() {
        Routers.open(getContext(), "SecurityGuard://device/trail");
    }

}
