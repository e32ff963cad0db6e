package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.DevicePhone;

/**
 * Device phone events: 101 stores the phone (and sends it to the server), 102 tells the phones
 * changed, 103 fetches the phones of all devices again.
 */
public class DeviceCommandEvent extends BaseEvent {
    public static final int PHONES_CHANGED = 102;

    public DevicePhone phone;

    public static void postPhonesChanged() {
        DeviceCommandEvent event = new DeviceCommandEvent();
        event.setNumber(PHONES_CHANGED);
        RxBus.getInstance().post(event);
    }
}
