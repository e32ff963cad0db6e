package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Select;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.DeviceConfig;

/**
 * DAO for the named values of the watches, one row per did and key.
 */
public class DeviceConfigDao extends ContactDao<DeviceConfig> {

    /**
     * The value stored for the watch under key, or null.
     */
    public DeviceConfig queryConfig(String did, String key) {
        return single(new Select().from(DeviceConfig.class).where("did=?", did).and("config_key=?", key));
    }

    public DeviceConfig findByKey(String did, String key) {
        return queryConfig(did, key);
    }

    public DeviceConfig queryValue(String did, String key) {
        return queryConfig(did, key);
    }

    /**
     * Stores the value as the only one of its did and key.
     */
    @Override
    public void save(DeviceConfig config) {
        replace(config, "did=? AND config_key=?", config.did, config.key);
    }

    public void saveConfig(DeviceConfig config) {
        save(config);
    }
}
