package com.lanlerio.aqsh.main.e;

import android.content.Context;

/**
 * Device menu entry that opens one screen by its route (query parameters included, e.g.
 * "SecurityGuard://device/remoteShutdown?PARAM=1").
 */
public class RouteItem extends DeviceMenuItem {

    private final String route;

    public RouteItem(Context context, int titleRes, int iconRes, String route) {
        super(context, titleRes, iconRes);
        this.route = route;
    }

    @Override
    public void open() {
        openRoute(route);
    }
}
