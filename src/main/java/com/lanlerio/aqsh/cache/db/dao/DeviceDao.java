package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Select;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.Device;

import java.util.List;

/**
 * DAO for the watches of the signed-in users (one row per did).
 */
public class DeviceDao extends ContactDao<Device> {

    public List<Device> findByUserId(long userId) {
        return list(new Select().from(Device.class).where("user_id=?", userId));
    }

    /**
     * Empties the table before a complete device list is written.
     */
    public void init() {
        deleteAll();
    }

    public void insert(Device device) {
        save(device);
    }

    public void saveDevice(Device device) {
        save(device);
    }

    public void saveDevices(List<Device> devices) {
        saveAll(devices);
    }
}
