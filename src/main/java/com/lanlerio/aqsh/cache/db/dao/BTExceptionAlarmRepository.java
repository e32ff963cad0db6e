package com.lanlerio.aqsh.cache.db.dao;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.BTExceptionAlarmEntry;

/**
 * DAO for the body temperature alarm settings (one row per did).
 */
public class BTExceptionAlarmRepository extends ContactDao<BTExceptionAlarmEntry> {
}
