package com.lanlerio.aqsh.cache.db.table;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.GpsPosition;

/**
 * Cache of the last GPS fix per device (t_gps_position); the did column is unique, so save
 * replaces a device's row.
 */
public class GpsPositionStore extends ContactDao<GpsPosition> {
}
