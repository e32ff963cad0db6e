package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lanlerio.aqsh.data.entity.BTTimerMeasureEntry;

import java.util.List;

/**
 * Cache of the timed temperature measurements of the watches.
 */
public class TimerMeasureCache {

    public List<BTTimerMeasureEntry> findByDid(String did) {
        return new Select().from(BTTimerMeasureEntry.class).where("did=?", did).execute();
    }

    public void deleteByDid(String did) {
        new Delete().from(BTTimerMeasureEntry.class).where("did=?", did).execute();
    }

    public void deleteByTimeId(String did, String timeId) {
        new Delete().from(BTTimerMeasureEntry.class).where("did=?", did).and("time_id=?", timeId).execute();
    }

    public void save(BTTimerMeasureEntry entry) {
        entry.save();
    }

    public void saveAll(List<BTTimerMeasureEntry> entries) {
        ActiveAndroid.beginTransaction();
        try {
            for (BTTimerMeasureEntry entry : entries) {
                entry.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
