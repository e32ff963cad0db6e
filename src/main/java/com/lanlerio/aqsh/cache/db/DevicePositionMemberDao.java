/*
 * ContactDao for DevicePositionMemberEntry rows. It adds an ActiveAndroid Select that returns
 * every row whose userId column equals the given id.
 */
package com.lanlerio.aqsh.cache.db;

import com.activeandroid.query.Select;
import com.lanlerio.aqsh.data.entity.DevicePositionMemberEntry;
import com.lanlerio.aqsh.cache.db.base.ContactDao;

import java.util.List;

public class DevicePositionMemberDao extends ContactDao<DevicePositionMemberEntry> {
    public List<DevicePositionMemberEntry> findByUserId(long id) {
        return new Select().from(DevicePositionMemberEntry.class).where("userId=?", id).execute();
    }
}
