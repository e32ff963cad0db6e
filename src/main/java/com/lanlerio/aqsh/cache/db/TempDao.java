package com.lanlerio.aqsh.cache.db;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.lanlerio.aqsh.data.entity.TempEntry;

import java.util.List;

/**
 * Cache of the body temperature readings of the watches and of each user's unit setting per
 * watch (the rows with flag 2). Reading times are "yyyy-MM-dd HH:mm:ss", so they sort as text.
 */
public class TempDao {

    private static final int PAGE_SIZE = 20;

    /**
     * The cached readings of the watch, in the order they were stored.
     */
    public List<TempEntry> findByDid(String did) {
        return new Select().from(TempEntry.class).where("did=?", did).and("flag<>?", TempEntry.FLAG_FORMAT).execute();
    }

    /**
     * Deletes the cached readings of the watch (the unit settings stay).
     */
    public void deleteByDid(String did) {
        new Delete().from(TempEntry.class).where("did=?", did).and("flag<>?", TempEntry.FLAG_FORMAT).execute();
    }

    public void insert(TempEntry entry) {
        entry.save();
    }

    /**
     * Stores a reading once: a reading of the same watch and time replaces the stored one.
     */
    public void saveRecord(TempEntry entry) {
        new Delete().from(TempEntry.class).where("did=?", entry.did).and("c_time=?", entry.c_time)
                .and("flag<>?", TempEntry.FLAG_FORMAT)
                .and(Cache.getTableInfo(TempEntry.class).getIdName() + "<>?", entry.getId() == null ? -1L : entry.getId())
                .execute();
        entry.save();
    }

    /**
     * The readings of the watch taken since the time, newest first.
     */
    public List<TempEntry> queryByDate(String did, String since) {
        return new Select().from(TempEntry.class).where("did=?", did).and("flag<>?", TempEntry.FLAG_FORMAT)
                .and("c_time>=?", since).orderBy("c_time DESC").execute();
    }

    /**
     * One page of the readings of the watch taken before the time, newest first.
     */
    public List<TempEntry> queryPage(String did, String before) {
        return new Select().from(TempEntry.class).where("did=?", did).and("flag<>?", TempEntry.FLAG_FORMAT)
                .and("c_time<?", before).orderBy("c_time DESC").limit(PAGE_SIZE).execute();
    }

    /**
     * The user's unit setting for the watch, or null.
     */
    public TempEntry findFormatRecord(String did, long userId) {
        return new Select().from(TempEntry.class).where("did=?", did).and("user_id=?", userId)
                .and("flag=?", TempEntry.FLAG_FORMAT).executeSingle();
    }

    public TempEntry queryTempFormat(String did, long userId) {
        return findFormatRecord(did, userId);
    }

    public int countFormatRecords(long userId, String did) {
        return new Select().from(TempEntry.class).where("did=?", did).and("user_id=?", userId)
                .and("flag=?", TempEntry.FLAG_FORMAT).count();
    }

    /**
     * Stores the entry as the user's only unit setting for the watch.
     */
    public void saveTempFormat(TempEntry entry) {
        entry.flag = TempEntry.FLAG_FORMAT;
        new Delete().from(TempEntry.class).where("did=?", entry.did).and("user_id=?", entry.userId)
                .and("flag=?", TempEntry.FLAG_FORMAT)
                .and(Cache.getTableInfo(TempEntry.class).getIdName() + "<>?", entry.getId() == null ? -1L : entry.getId())
                .execute();
        entry.save();
    }

    public void updateTempFormat(int tempFormat, long userId, String did) {
        new Update(TempEntry.class).set("temp_format=?", tempFormat)
                .where("did=? AND user_id=? AND flag=?", did, userId, TempEntry.FLAG_FORMAT).execute();
    }
}
