package com.lanlerio.aqsh.cache.db;

import com.activeandroid.query.Select;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.VideoJhRecordEntry;

import java.util.List;

/**
 * DAO for the video-monitoring call records (save / delete from the base).
 */
public class VideoJhRecordDao extends ContactDao<VideoJhRecordEntry> {

    public VideoJhRecordDao() {
        super(VideoJhRecordEntry.class);
    }

    /**
     * The records of one user with one watch, the latest call first.
     */
    public List<VideoJhRecordEntry> findRecords(long userId, String did) {
        return list(new Select().from(VideoJhRecordEntry.class)
                .where("userid=? AND did=?", userId, did)
                .orderBy("start_time DESC, " + newestFirst()));
    }
}
