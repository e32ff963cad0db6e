package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.AlarmInfo;

import java.util.List;

/**
 * DAO for the alarms of the watches (one row per server alarm id).
 */
public class AlarmInfoDao extends ContactDao<AlarmInfo> {

    @Override
    protected String newestFirst() {
        return "create_time DESC";
    }

    /**
     * The newest alarm of the watch, or null.
     */
    public AlarmInfo queryLatest(String did) {
        return single(new Select().from(AlarmInfo.class).where("did=?", did).orderBy(newestFirst()));
    }

    /**
     * Up to count alarms of the watch with an id below lastId, highest id first.
     */
    public List<AlarmInfo> queryPage(String did, long lastId, int count) {
        return list(new Select().from(AlarmInfo.class).where("did=?", did).and("alarm_info_id<?", lastId)
                .orderBy("alarm_info_id DESC").limit(count));
    }

    public List<AlarmInfo> queryPageByType(String did, int type, long lastId, int count) {
        return list(new Select().from(AlarmInfo.class).where("did=?", did).and("alarm_info_type=?", type)
                .and("alarm_info_id<?", lastId).orderBy("alarm_info_id DESC").limit(count));
    }

    /**
     * Sets the status of the watch's alarms of this type.
     */
    public void updateStatus(String did, int type, int status) {
        new Update(AlarmInfo.class).set("status=?", status).where("did=? AND alarm_info_type=?", did, type).execute();
    }

    /**
     * Keeps the newest limit alarms of the watch and deletes the others.
     */
    public void deleteBeyondLimit(String did, int limit) {
        List<AlarmInfo> old = findBeyondLimit(did, limit);
        for (AlarmInfo info : old) {
            new Delete().from(AlarmInfo.class).where("alarm_info_id=?", info.alarmInfoId).execute();
        }
    }
}
