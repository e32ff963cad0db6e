package com.lanlerio.aqsh.cache.db.table;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.DevicePhone;

/**
 * DAO for the phone numbers of the watches (one row per did).
 */
public class DevicePhoneDao extends ContactDao<DevicePhone> {
}
