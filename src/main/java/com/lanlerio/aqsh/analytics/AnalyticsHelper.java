package com.lanlerio.aqsh.analytics;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.event.AppConfigEvent;

/**
 * Forwards a push's configuration request to ActionService (101: fetch the app and device
 * configuration again).
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static void onEvent(int code) {
        RxBus.getInstance().post(new AppConfigEvent(code));
    }
}
