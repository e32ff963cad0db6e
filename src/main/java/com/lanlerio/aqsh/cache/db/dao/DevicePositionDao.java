package com.lanlerio.aqsh.cache.db.dao;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.DevicePosition;

/**
 * DAO for the last known position of each watch (one row per did).
 */
public class DevicePositionDao extends ContactDao<DevicePosition> {
}
