package com.lanlerio.aqsh.cache.db;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.VoiceTMClockInfo;

/**
 * DAO for the voice reminders of the watches, one row per did and reminder id.
 */
public class VoiceTMClockDao extends ContactDao<VoiceTMClockInfo> {

    @Override
    public void save(VoiceTMClockInfo info) {
        replace(info, "did=? AND clock_id=?", info.did, info.id);
    }
}
