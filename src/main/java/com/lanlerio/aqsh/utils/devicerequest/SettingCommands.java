/*
 * Produces a device's Setting from the server, from the SettingDao database, or from both, as
 * RxJava streams. fetchSetting parses the first entry of a successful server reply and falls back
 * to an empty Setting. fetchAndCacheSetting looks up by didId, stores a parsed result in the
 * database, falls back to the stored row when the reply has no entries, and publishes whichever it
 * got to HomeSettingCache. loadLocalSetting reads only the database. mergeDndSettings is a Func1
 * step that keeps previously stored do-not-disturb periods when the incoming ones are all zeros,
 * then writes the merged Setting back.
 */
package com.lanlerio.aqsh.utils.devicerequest;

import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.securitysdk.response.SettingResponse;

import app.api.client.ApiClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingCommands {

    /**
     * 获取当前设备的 设置信息。
     * @param did 设备的 did。
     */
    public static Observable<Setting> fetchSetting(final String user, final String did) {
        return ApiClient.querySettingInfo(user, did)
                .map(new Func1<SettingResponse, Setting>() {
                    @Override
                    public Setting call(SettingResponse settingResponse) {
                        Setting setting;
                        // A reply counts only when status is 1 and data holds at least one entry.
                        // Only the first entry is parsed, and any further entries are ignored.
                        if (settingResponse.status == 1 && settingResponse.data != null
                                && settingResponse.data.size() > 0) {
                            setting = SettingResponse.parseSetting(settingResponse.data.get(0));
                            // did is set only on a parsed result. The fallback Setting keeps
                            // whatever did its constructor leaves.
                            setting.did = did;
                        } else {
                            // 返回 new Setting 对象。
                            setting = new Setting();
                        }
                        return setting;
                    }
                });
    }

    /**
     * 获取设备设置信息。并缓存
     */
    public static Observable<Setting> fetchAndCacheSetting(final Device device) {
        // The subscribeOn(io) call below makes the network call, database access and cache write
        // run on an IO thread, and observeOn delivers the Setting on the Android main thread.
        return ApiClient.querySettingInfo(device.didId, device.did)
                .map(new Func1<SettingResponse, Setting>() {
                    @Override
                    public Setting call(SettingResponse settingResponse) {
                        Setting setting;
                        // Unlike fetchSetting, this method does not check status; any non-empty
                        // data list is parsed.
                        if (settingResponse.getData() != null && settingResponse.getData().size() > 0) {
                            setting = SettingResponse.parseSetting(settingResponse.getData().get(0));
                        } else {
                            setting = null;
                        }

                        SettingDao dao = new SettingDao();
                        // On an empty reply the stored row is used instead. That row may itself be
                        // null if nothing was saved for this did, and the value is still put into
                        // the cache and emitted.
                        if (setting == null) {
                            // 从数据库里取。
                            setting = dao.getSetting(device.did);
                        } else {
                            setting.did = device.did;
                            dao.saveSetting(setting);
                        }
                        HomeSettingCache.getInstance().putSetting(device.did, setting);
                        return setting;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Setting> loadLocalSetting(final String did) {
        return Observable.just(did).map(new Func1<String, Setting>() {
            @Override
            public Setting call(String s) {
                Setting setting = new SettingDao().getSetting(s);
                // Never emits null, because a missing row is replaced by a new Setting.
                if (setting == null) {
                    setting = new Setting();
                }
                return setting;
            }
        });
    }

    public static Func1<Setting, Setting> mergeDndSettings() {
        return new Func1<Setting, Setting>() {
            @Override
            public Setting call(Setting setting) {
                if (setting != null) {
                    SettingDao dao = new SettingDao();
                    Setting oldSetting = dao.getSetting(setting.did);
                    if (oldSetting != null) {
                        // An incoming period of "00:00-00:00" is treated as unset. If the stored
                        // period differs, for example "22:00-07:00", the stored period is restored
                        // but its switch is forced off.
                        if ("00:00-00:00".equals(setting.dnd1)
                                && !"00:00-00:00".equals(oldSetting.dnd1)) {
                            setting.dnd1 = oldSetting.dnd1;
                            setting.dnd1open = false;
                        }
                        if ("00:00-00:00".equals(setting.dnd2)
                                && !"00:00-00:00".equals(oldSetting.dnd2)) {
                            setting.dnd2 = oldSetting.dnd2;
                            setting.dnd2open = false;
                        }
                        if ("00:00-00:00".equals(setting.dnd3)
                                && !"00:00-00:00".equals(oldSetting.dnd3)) {
                            setting.dnd3 = oldSetting.dnd3;
                            setting.dnd3open = false;
                        }
                    }

                    // Runs whether or not an old row existed, so the incoming setting is written
                    // even when nothing was stored for its did before.
                    dao.updateSetting(setting);
                }
                return setting;
            }
        };
    }
}
