package com.lanlerio.aqsh.cache.db.table;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.bean.HealthData;

/**
 * DAO for the daily health counters of the watches.
 */
public class HealthDao extends ContactDao<HealthData> {
}
