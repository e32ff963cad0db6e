package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Device;

import java.util.List;

/**
 * Sent when the device list was stored: flag -1101 with the devices makes ActionService rebuild
 * the baby info cache, type 103 refreshes the title bar.
 */
public class DeviceCache {
    public static final int FLAG_DEVICES_CACHED = -1101;
    public static final int TYPE_DEVICES_CACHED = 103;

    public int type;
    public int flag;
    public List<Device> devices;

    public DeviceCache(int type, int flag, List<Device> devices) {
        this.type = type;
        this.flag = flag;
        this.devices = devices;
    }

    public static void cacheDevices(List<Device> devices) {
        RxBus.getInstance().post(new DeviceCache(TYPE_DEVICES_CACHED, FLAG_DEVICES_CACHED, devices));
    }
}
