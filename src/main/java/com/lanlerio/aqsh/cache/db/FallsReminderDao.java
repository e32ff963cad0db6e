/*
 * Data access for FallsReminder rows; all behavior comes from ContactDao.
 */
package com.lanlerio.aqsh.cache.db;

import com.lanlerio.aqsh.data.entity.FallsReminder;
import com.lanlerio.aqsh.cache.db.base.ContactDao;

public class FallsReminderDao extends ContactDao<FallsReminder> {
}
