/*
 * Data access for ExceptionOrderEntity rows; all behavior comes from ContactDao.
 */
package com.lanlerio.aqsh.cache.db;

import com.lanlerio.aqsh.data.entity.ExceptionOrderEntity;
import com.lanlerio.aqsh.cache.db.base.ContactDao;

public class ExceptionOrderDao extends ContactDao<ExceptionOrderEntity> {
}
