package com.lanlerio.aqsh.cache.db.dao;

/**
 * The Wi-Fi slot store the jxsh screens hold; the same table and operations as JxshEntryDao.
 */
public class JxshDao extends JxshEntryDao {
}
