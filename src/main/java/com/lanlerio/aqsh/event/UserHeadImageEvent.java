package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.data.entity.UserDeviceInfo;

/**
 * A device member's avatar was stored (userDeviceInfo.local set).
 */
public class UserHeadImageEvent extends BaseEvent {
    public UserDeviceInfo userDeviceInfo;
}
