package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;

/**
 * Announces the device of an incoming call (code 101) to the call screens.
 */
public class ActiveDeviceStore {
    public static final int CODE_DEVICE = 101;

    public int code;
    public String deviceDid;

    public ActiveDeviceStore(int code, String deviceDid) {
        this.code = code;
        this.deviceDid = deviceDid;
    }

    public static void setDid(String did) {
        RxBus.getInstance().post(new ActiveDeviceStore(CODE_DEVICE, did));
    }
}
