package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lanlerio.aqsh.data.entity.BabyInfo;

import java.util.List;

/**
 * DAO for the wearers' profiles, one per watch (did). The lookups by did go under the several
 * names the screens use.
 */
public class BabyInfoDao {

    public List<BabyInfo> findAll() {
        return new Select().from(BabyInfo.class).execute();
    }

    public BabyInfo findByDid(String did) {
        return new Select().from(BabyInfo.class).where("did=?", did).executeSingle();
    }

    public BabyInfo findByDeviceId(String did) {
        return findByDid(did);
    }

    public BabyInfo queryByDid(String did) {
        return findByDid(did);
    }

    public BabyInfo getBabyInfo(String did) {
        return findByDid(did);
    }

    /**
     * Stores the profile as the one of its did (replacing a stored one).
     */
    public void save(BabyInfo babyInfo) {
        if (babyInfo != null) {
            babyInfo.save();
        }
    }

    public void saveBabyInfo(BabyInfo babyInfo) {
        save(babyInfo);
    }

    public void deleteByDid(String did) {
        new Delete().from(BabyInfo.class).where("did=?", did).execute();
    }

    public void deleteBabyInfo(String did) {
        deleteByDid(did);
    }
}
