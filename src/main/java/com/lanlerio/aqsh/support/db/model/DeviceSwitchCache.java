package com.lanlerio.aqsh.support.db.model;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.DeviceSwitch;

/**
 * DAO for the feature switches (DeviceSwitch) of the watches.
 */
public class DeviceSwitchCache extends ContactDao<DeviceSwitch> {
}
