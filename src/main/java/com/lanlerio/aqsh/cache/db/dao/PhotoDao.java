package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Delete;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.Photo;

/**
 * DAO for the photos of the watches (one row per server photo id).
 */
public class PhotoDao extends ContactDao<Photo> {

    @Override
    protected String newestFirst() {
        return "create_time DESC";
    }

    /**
     * Deletes the photo with this server id.
     */
    @Override
    public void deleteById(long photoId) {
        new Delete().from(Photo.class).where("photo_id=?", photoId).execute();
    }
}
