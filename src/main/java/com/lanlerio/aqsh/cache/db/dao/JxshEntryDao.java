package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Delete;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.JxshEntry;

/**
 * DAO for the home/school Wi-Fi networks of the watches, one row per did and slot num.
 */
public class JxshEntryDao extends ContactDao<JxshEntry> {

    @Override
    public void save(JxshEntry entry) {
        replace(entry, "did=? AND num=?", entry.did, entry.num);
    }

    @Override
    public void delete(JxshEntry entry) {
        new Delete().from(JxshEntry.class).where("did=? AND num=?", entry.did, entry.num).execute();
    }
}
