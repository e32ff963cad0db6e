package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.data.entity.Device;

import java.util.List;

/**
 * Common fields of the events sent over RxBus. The event number is read as {@code type} by the
 * screens and as {@code code} by ActionService; the static helpers of the subclasses set both.
 */
public class BaseEvent {
    public int type;
    public int code;
    /**
     * Free payload, e.g. a device list, a TelBookX or a list of readings.
     */
    public Object data;
    public Device device;
    public List<Device> list;

    /**
     * Sets the event number under both names.
     */
    protected void setNumber(int number) {
        this.type = number;
        this.code = number;
    }
}
