/*
 * Data access for CollectSmsListDataEntry rows; all behavior comes from ContactDao.
 */
package com.lanlerio.aqsh.cache.db;

import com.lanlerio.aqsh.data.entity.CollectSmsListDataEntry;
import com.lanlerio.aqsh.cache.db.base.ContactDao;

public class CollectSmsListDao extends ContactDao<CollectSmsListDataEntry> {

}
