package com.lanlerio.aqsh.main.home;

import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.cache.db.table.DevicePhoneDao;
import com.lanlerio.aqsh.data.entity.DevicePhone;
import com.lanlerio.aqsh.data.entity.Setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache, per watch (did), of its settings and of its phone number. A miss reads the
 * stored copy.
 */
public class HomeSettingCache {

    private static final HomeSettingCache INSTANCE = new HomeSettingCache();

    private final Map<String, Setting> settings = new ConcurrentHashMap<>();
    private final Map<String, String> phones = new ConcurrentHashMap<>();

    public static HomeSettingCache getInstance() {
        return INSTANCE;
    }

    /**
     * Never null: with nothing known about the watch it is a blank Setting (settingId 0), which
     * is not cached.
     */
    public Setting getSetting(String did) {
        if (did == null) {
            return new Setting();
        }
        Setting setting = settings.get(did);
        if (setting == null) {
            setting = new SettingDao().findByDid(did);
            if (setting != null) {
                settings.put(did, setting);
            } else {
                setting = new Setting();
                setting.did = did;
            }
        }
        return setting;
    }

    /**
     * A null setting drops the cached one.
     */
    public void putSetting(String did, Setting setting) {
        if (did == null) {
            return;
        }
        if (setting == null) {
            settings.remove(did);
        } else {
            settings.put(did, setting);
        }
    }

    /**
     * The watch's phone number, or null.
     */
    public String getValue(String did) {
        if (did == null) {
            return null;
        }
        String phone = phones.get(did);
        if (phone == null) {
            DevicePhone stored = new DevicePhoneDao().findByDid(did);
            if (stored != null && stored.phone != null) {
                phone = stored.phone;
                phones.put(did, phone);
            }
        }
        return phone;
    }

    public void putValue(String did, String phone) {
        if (did == null) {
            return;
        }
        if (phone == null) {
            phones.remove(did);
        } else {
            phones.put(did, phone);
        }
    }
}
