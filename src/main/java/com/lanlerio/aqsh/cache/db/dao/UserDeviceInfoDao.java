package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;

import java.util.List;

/**
 * DAO for the users bound to each watch. A row is one user on one watch for one currentUserId;
 * the rows with currentUserId -1 are the watch's list as last fetched.
 */
public class UserDeviceInfoDao {

    /**
     * The watch's users as last fetched.
     */
    public List<UserDeviceInfo> findByDid(String did) {
        return new Select().from(UserDeviceInfo.class).where("did=?", did).and("current_user_id=?", -1L).execute();
    }

    /**
     * Every stored row of the watch.
     */
    public List<UserDeviceInfo> findListByDid(String did) {
        return new Select().from(UserDeviceInfo.class).where("did=?", did).execute();
    }

    public void deleteByCurrentUserId(long currentUserId, String did) {
        new Delete().from(UserDeviceInfo.class).where("current_user_id=?", currentUserId).and("did=?", did).execute();
    }

    /**
     * Stores the info as the row of its user, watch and currentUserId, so saving it again with
     * another currentUserId keeps a second copy.
     */
    public void save(UserDeviceInfo info) {
        UserDeviceInfo row = new Select().from(UserDeviceInfo.class).where("did=?", info.did)
                .and("user_id=?", info.user_id).and("current_user_id=?", info.currentUserId).executeSingle();
        if (row == null) {
            row = info.getId() == null ? info : new UserDeviceInfo();
        }
        row.copyFrom(info).save();
    }

    public void saveAll(List<UserDeviceInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            for (UserDeviceInfo info : infos) {
                save(info);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
