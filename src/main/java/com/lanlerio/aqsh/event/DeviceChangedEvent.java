package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Device;

/**
 * Device changes sent over RxBus. One number per change, readable as type, code or action:
 * <ul>
 * <li>1: the device list was edited (data: the list; ActionService sends the device names)</li>
 * <li>101: the current device changed (title bar, member refresh of the current device)</li>
 * <li>103: the device list was reloaded (device list screen, position charge check)</li>
 * <li>104: the device list must be fetched again from the server</li>
 * <li>105/106: the cached data of {@link #device} must be cleared</li>
 * <li>107: the members of {@link #device} must be fetched again</li>
 * <li>108: the members of {@link #device} were stored</li>
 * </ul>
 */
public class DeviceChangedEvent extends BaseEvent {
    public static final int LIST_EDITED = 1;
    public static final int CURRENT_CHANGED = 101;
    public static final int RELOADED = 103;
    public static final int REFRESH_LIST = 104;
    public static final int REFRESH_MEMBERS = 107;
    public static final int MEMBERS_LOADED = 108;

    public int action;

    public DeviceChangedEvent() {
    }

    public DeviceChangedEvent(int number, Device device) {
        setNumber(number);
        this.device = device;
    }

    @Override
    protected void setNumber(int number) {
        super.setNumber(number);
        this.action = number;
    }

    private static void send(int number, Device device) {
        RxBus.getInstance().post(new DeviceChangedEvent(number, device));
    }

    public static void post() {
        send(CURRENT_CHANGED, null);
    }

    /**
     * Asks for the members of the device to be fetched again; a 108 event follows once stored.
     */
    public static void post(Device device) {
        send(REFRESH_MEMBERS, device);
    }

    public static void notifyChanged() {
        send(CURRENT_CHANGED, null);
    }

    public static void notifyChanged(Device device) {
        send(REFRESH_MEMBERS, device);
    }

    public static void onDeviceChanged() {
        send(CURRENT_CHANGED, null);
    }

    public static void postCurrentDeviceChanged() {
        send(CURRENT_CHANGED, null);
    }

    public static void postDeviceReloaded() {
        send(RELOADED, null);
    }

    public static void postDeviceRefresh() {
        send(REFRESH_LIST, null);
    }

    public static void postDeviceAdded(Device device) {
        send(REFRESH_MEMBERS, device);
    }

    public static void postUserDeviceInfoChanged(Device device) {
        send(MEMBERS_LOADED, device);
    }

    /**
     * Called when a binding was authorised (push types 12 and the apply answer): the device list
     * is fetched again. The did of the device concerned, if any, travels in data.
     */
    public static void setServerAddress(String did) {
        DeviceChangedEvent event = new DeviceChangedEvent(REFRESH_LIST, null);
        event.data = did;
        RxBus.getInstance().post(event);
    }
}
