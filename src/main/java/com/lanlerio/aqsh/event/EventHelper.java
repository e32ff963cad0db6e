package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;

import java.util.List;

/**
 * Posts the authorisation events ({@link AppEventBus}, action 101).
 */
public final class EventHelper {

    private EventHelper() {
    }

    public static void postEvent(int type) {
        RxBus.getInstance().post(new AppEventBus(AppEventBus.ACTION_AUTHOR, type, 0, null));
    }

    public static void postAuthorList(List<UserDeviceInfo> list, int type) {
        RxBus.getInstance().post(new AppEventBus(AppEventBus.ACTION_AUTHOR, type, list == null ? 0 : list.size(), list));
    }
}
