package com.lanlerio.aqsh.model.dao.device;

import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.data.entity.BabyInfo;

/**
 * Device data lookups of the safe zone screen.
 */
public class DeviceDAO {

    /**
     * The wearer's profile of the watch, or null.
     */
    public BabyInfo findBabyInfo(String did) {
        return new BabyInfoDao().findByDid(did);
    }
}
