package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;

import java.util.List;

/**
 * Authorisation events (action 101). type 1: requests waiting for my approval, type 2: my binds
 * waiting for approval, type 3: one request was answered. count is the number of entries;
 * devices and data both hold the list.
 */
public class AppEventBus {
    public static final int ACTION_AUTHOR = 101;

    public int action;
    public int type;
    public int count;
    public List<UserDeviceInfo> devices;
    public List<UserDeviceInfo> data;

    public AppEventBus(int action, int type, int count, List<UserDeviceInfo> devices) {
        this.action = action;
        this.type = type;
        this.count = count;
        this.devices = devices;
        this.data = devices;
    }

    public static void setPendingCount(int type, int count) {
        RxBus.getInstance().post(new AppEventBus(ACTION_AUTHOR, type, count, null));
    }
}
