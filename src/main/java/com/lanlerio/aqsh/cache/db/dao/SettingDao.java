package com.lanlerio.aqsh.cache.db.dao;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.Setting;

/**
 * DAO for the settings of each watch (one row per did, column setting_did).
 */
public class SettingDao extends ContactDao<Setting> {

    @Override
    protected String didColumn() {
        return "setting_did";
    }

    public Setting getSetting(String did) {
        return findByDid(did);
    }

    public void saveSetting(Setting setting) {
        save(setting);
    }

    public void updateSetting(Setting setting) {
        save(setting);
    }
}
