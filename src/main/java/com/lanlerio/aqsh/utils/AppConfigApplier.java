/*
 * Turns server replies into local state: a configuration string becomes preference values, and a
 * device list becomes Device objects saved to the database, the application object and the device
 * cache. applyRemoteConfig parses the string into a key map and writes one preference per known
 * key. A key that is absent or cannot be parsed gets a fixed default, and a null string writes the
 * defaults. applyDeviceList splits raw "did-didId" strings and hands the pairs to saveDeviceList,
 * which picks the current device and resets each device's daily SMS counter when the calendar day
 * has changed.
 */
package com.lanlerio.aqsh.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.event.DeviceCache;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 应用远程配置 + 保存设备列表工具类。
 */
public class AppConfigApplier {

    /**
     * 将远程配置字符串解析并保存到本地配置。
     * @param context 上下文
     * @param appconfig 配置字符串
     */
    public static void applyRemoteConfig(Context context, String appconfig) {
        // Every write goes through this one PreferenceHelper, and some stored keys differ from the
        // map keys: txgg is stored as gdtgg, wxhp as APPCONFIG_SHOW_FIVE_STAR, yhjhd as
        // COUPON_ACTIVITIES, ad0 and ad7 as AD0 and AD7, and rfreeopen and rfreeurl as RFREEOPEN
        // and RFREEURL, so readers must use the stored names.
        PreferenceHelper preference = PreferenceHelper.getDefault(context);
        if (appconfig != null) {
            // The string is split with "," and "-" as the separators passed to StringUtils; map
            // keys that are not checked below are ignored.
            Map<String, String> map = StringUtils.parseKeyValues(appconfig, ",", "-");

            // Boolean keys store true only when the value is exactly "1", so "0", "true" or an
            // empty value store false. An absent key stores the per-key default, which is false
            // for apn, yhjhd and rfreeopen and true for the rest.
            if (map.containsKey("apn")) {
                preference.putBoolean2("apn", "1".equals(map.get("apn")));
            } else {
                preference.putBoolean2("apn", false);
            }
            if (map.containsKey("bdgg")) {
                preference.putBoolean2("bdgg", "1".equals(map.get("bdgg")));
            } else {
                preference.putBoolean2("bdgg", true);
            }
            if (map.containsKey("txgg")) {
                preference.putBoolean2("gdtgg", "1".equals(map.get("txgg")));
            } else {
                preference.putBoolean2("gdtgg", true);
            }
            // Integer keys pass the absent-case number as the parse default, so a malformed value
            // behaves like a missing one: qdygg "x" and no qdygg both store 1.
            if (map.containsKey("qdygg")) {
                preference.putInt2("qdygg", ParseUtils.parseIntegerOrDefault(map.get("qdygg"), 1));
            } else {
                preference.putInt2("qdygg", 1);
            }
            if (map.containsKey("htjzgg")) {
                preference.putInt2("htjzgg", ParseUtils.parseIntegerOrDefault(map.get("htjzgg"), 1));
            } else {
                preference.putInt2("htjzgg", 1);
            }
            if (map.containsKey("bngg")) {
                preference.putInt2("bngg", ParseUtils.parseIntegerOrDefault(map.get("bngg"), 1));
            } else {
                preference.putInt2("bngg", 1);
            }
            if (map.containsKey("gggg")) {
                preference.putBoolean2("gggg", "1".equals(map.get("gggg")));
            } else {
                preference.putBoolean2("gggg", true);
            }
            if (map.containsKey("umengReport")) {
                preference.putBoolean2("umengReport", "1".equals(map.get("umengReport")));
            } else {
                preference.putBoolean2("umengReport", true);
            }

            if (map.containsKey("zaker")) {
                preference.putBoolean2("zaker", "1".equals(map.get("zaker")));
            } else {
                preference.putBoolean2("zaker", true);
            }
            if (map.containsKey("xmly")) {
                preference.putBoolean2("xmly", "1".equals(map.get("xmly")));
            } else {
                preference.putBoolean2("xmly", true);
            }

            // push and location default to 72, and phoneinfo, appfunction, appadcount and
            // appadfind to 24; "48" overrides the default, but "4 8" fails to parse and falls back
            // to it.
            if (map.containsKey("push")) {
                preference.putInt2("push", ParseUtils.parseIntegerOrDefault(map.get("push"), 72));
            } else {
                preference.putInt2("push", 72);
            }
            if (map.containsKey("location")) {
                preference.putInt2("location", ParseUtils.parseIntegerOrDefault(map.get("location"), 72));
            } else {
                preference.putInt2("location", 72);
            }
            if (map.containsKey("phoneinfo")) {
                preference.putInt2("phoneinfo", ParseUtils.parseIntegerOrDefault(map.get("phoneinfo"), 24));
            } else {
                preference.putInt2("phoneinfo", 24);
            }
            if (map.containsKey("appfunction")) {
                preference.putInt2("appfunction", ParseUtils.parseIntegerOrDefault(map.get("appfunction"), 24));
            } else {
                preference.putInt2("appfunction", 24);
            }
            if (map.containsKey("appadcount")) {
                preference.putInt2("appadcount", ParseUtils.parseIntegerOrDefault(map.get("appadcount"), 24));
            } else {
                preference.putInt2("appadcount", 24);
            }
            if (map.containsKey("appadshow")) {
                preference.putInt2("appadshow", ParseUtils.parseIntegerOrDefault(map.get("appadshow"), 5));
            } else {
                preference.putInt2("appadshow", 5);
            }
            if (map.containsKey("ad0")) {
                preference.putInt2("AD0", ParseUtils.parseIntegerOrDefault(map.get("ad0"), 0));
            } else {
                preference.putInt2("AD0", 0);
            }
            if (map.containsKey("ad7")) {
                preference.putInt2("AD7", ParseUtils.parseIntegerOrDefault(map.get("ad7"), 10));
            } else {
                preference.putInt2("AD7", 10);
            }

            if (map.containsKey("appadfind")) {
                preference.putInt2("appadfind", ParseUtils.parseIntegerOrDefault(map.get("appadfind"), 24));
            } else {
                preference.putInt2("appadfind", 24);
            }
            // 2 * 60 gives the default of 120 for sendmessage, the same value the null-config
            // branch writes.
            if (map.containsKey("sendmessage")) {
                preference.putInt2("sendmessage", ParseUtils.parseIntegerOrDefault(map.get("sendmessage"), 2 * 60));
            } else {
                preference.putInt2("sendmessage", 2 * 60);
            }
            if (map.containsKey("aiqiyi")) {
                preference.putBoolean2("aiqiyi", "1".equals(map.get("aiqiyi")));
            } else {
                preference.putBoolean2("aiqiyi", true);
            }
            if (map.containsKey("qtfm")) {
                preference.putBoolean2("qtfm", "1".equals(map.get("qtfm")));
            } else {
                preference.putBoolean2("qtfm", true);
            }
            if (map.containsKey("wxhp")) {
                preference.putBoolean2("APPCONFIG_SHOW_FIVE_STAR", "1".equals(map.get("wxhp")));
            } else {
                preference.putBoolean2("APPCONFIG_SHOW_FIVE_STAR", true);
            }
            if (map.containsKey("yhjhd")) {
                preference.putBoolean2("COUPON_ACTIVITIES", "1".equals(map.get("yhjhd")));
            } else {
                preference.putBoolean2("COUPON_ACTIVITIES", false);
            }

            // These two keys use parseIntValueOrDefault, which returns the parsed int or 0 on any
            // failure, so "-3" stores -3 and "" stores 0.
            if (map.containsKey("wzjzszgn")) {
                preference.putInt2("wzjzszgn", ParseUtils.parseIntValueOrDefault(map.get("wzjzszgn"), 0));
            } else {
                preference.putInt2("wzjzszgn", 0);
            }

            if (map.containsKey("hyqgggn")) {
                preference.putInt2("hyqgggn", ParseUtils.parseIntValueOrDefault(map.get("hyqgggn"), 0));
            } else {
                preference.putInt2("hyqgggn", 0);
            }

            if (map.containsKey("rfreeopen")) {
                preference.putBoolean2("RFREEOPEN", "1".equals(map.get("rfreeopen")));
            } else {
                preference.putBoolean2("RFREEOPEN", false);
            }
            // RFREEURL is written only when the key is present; otherwise, and for a null config,
            // the previously stored URL stays.
            if (map.containsKey("rfreeurl")) {
                preference.putString2("RFREEURL", map.get("rfreeurl"));
            }

            if (map.containsKey("rbannerurl")) {
                // The old banner URL is fetched before the new one is written, and
                // rBannerUrlIsUpdate records whether the two differ. When rbannerurl is absent the
                // URL is cleared to "", but rBannerUrlIsUpdate keeps its earlier value.
                String oldRBannerUrl = AppConfigHelper.getBannerUrl(context);
                String rbannerUrl = map.get("rbannerurl");
                preference.putString2("rbannerurl", rbannerUrl);
                if (!rbannerUrl.equals(oldRBannerUrl)) {
                    preference.putBoolean2("rBannerUrlIsUpdate", true);
                } else {
                    preference.putBoolean2("rBannerUrlIsUpdate", false);
                }
            } else {
                preference.putString2("rbannerurl", "");
            }

            // The values of newqdygg, qpgg and sybnone through sybnfive are stored and also joined
            // in this fixed order with no separator: newqdygg "a" and sybntwo "b" give "ab". An
            // absent key adds nothing, and none of these keys is cleared when absent.
            StringBuilder builder = new StringBuilder();
            if (map.containsKey("newqdygg")) {
                preference.putString2("newqdygg", map.get("newqdygg"));
                builder.append(map.get("newqdygg"));
            }
            if (map.containsKey("qpgg")) {
                preference.putString2("qpgg", map.get("qpgg"));
                builder.append(map.get("qpgg"));
            }
            if (map.containsKey("sybnone")) {
                preference.putString2("sybnone", map.get("sybnone"));
                builder.append(map.get("sybnone"));
            }
            if (map.containsKey("sybntwo")) {
                preference.putString2("sybntwo", map.get("sybntwo"));
                builder.append(map.get("sybntwo"));
            }
            if (map.containsKey("sybnthree")) {
                preference.putString2("sybnthree", map.get("sybnthree"));
                builder.append(map.get("sybnthree"));
            }
            if (map.containsKey("sybnfour")) {
                preference.putString2("sybnfour", map.get("sybnfour"));
                builder.append(map.get("sybnfour"));
            }
            if (map.containsKey("sybnfive")) {
                preference.putString2("sybnfive", map.get("sybnfive"));
                builder.append(map.get("sybnfive"));
            }
            if (map.containsKey("hsfyjfw")) {
                preference.putString2("hsfyjfw", map.get("hsfyjfw"));
            } else {
                preference.putString2("hsfyjfw", "");
            }
            // AdConfigLoader.load is queued on the main looper rather than called here. From the
            // main thread it runs only after applyRemoteConfig returns; from another thread it may
            // run before or after the writes that follow. builder is not changed after this point,
            // so the queued code sees the final string.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AdConfigLoader.load(builder.toString());
                }
            });

            if (map.containsKey("yyscyyflgnkg")) {
                preference.putString2("yyscyyflgnkg", map.get("yyscyyflgnkg"));
            } else {
                preference.putString2("yyscyyflgnkg", "");
            }
            if (map.containsKey("fzdwkg")) {
                preference.putString2("fzdwkg", map.get("fzdwkg"));
            } else {
                preference.putString2("fzdwkg", "");
            }

            // jfdcthscxz and brdcthscxz are written only when present, through parseIntOrZero, so
            // a malformed value stores 0. When absent, and for a null config, they keep their
            // previous values.
            if (map.containsKey("jfdcthscxz")) {
                preference.putInt2("jfdcthscxz", ParseUtils.parseIntOrZero(map.get("jfdcthscxz")));
            }
            if (map.containsKey("brdcthscxz")) {
                preference.putInt2("brdcthscxz", ParseUtils.parseIntOrZero(map.get("brdcthscxz")));
            }
        } else {
            // A null config writes the same defaults as the absent-key cases above, plus xxlgg as
            // 1. It leaves RFREEURL, rBannerUrlIsUpdate, the seven joined ad strings and the two
            // limit keys untouched, and it does not call AdConfigLoader.
            preference.putBoolean2("bdgg", true);
            preference.putBoolean2("gdtgg", true);
            preference.putBoolean2("umengReport", true);
            preference.putBoolean2("zaker", true);
            preference.putBoolean2("xmly", true);
            preference.putInt2("push", 72);
            preference.putInt2("location", 72);
            preference.putInt2("phoneinfo", 24);
            preference.putInt2("appfunction", 24);
            preference.putInt2("appadcount", 24);
            preference.putInt2("appadshow", 5);
            preference.putInt2("appadfind", 24);
            preference.putInt2("sendmessage", 2 * 60);
            preference.putBoolean2("aiqiyi", true);
            preference.putBoolean2("qtfm", true);
            preference.putInt2("AD0", 0);
            preference.putInt2("AD7", 10);

            preference.putBoolean2("APPCONFIG_SHOW_FIVE_STAR", true);
            preference.putBoolean2("COUPON_ACTIVITIES", false);
            preference.putInt2("qdygg", 1);
            preference.putInt2("htjzgg", 1);
            preference.putInt2("bngg", 1);
            preference.putInt2("xxlgg", 1);
            preference.putBoolean2("gggg", true);

            preference.putBoolean2("apn", false);

            preference.putInt2("wzjzszgn", 0);
            preference.putInt2("hyqgggn", 0);

            preference.putBoolean2("RFREEOPEN", false);
            preference.putString2("hsfyjfw", "");
            preference.putString2("yyscyyflgnkg", "");
            preference.putString2("rbannerurl", "");

            preference.putString2("fzdwkg", "");
        }
    }

    /**
     * saveDeviceList for the device list as the server sends it: entries "did-didId", each split
     * at its first '-'.
     */
    public static void applyDeviceList(List<String> didPairs, Map<String, String> didModels,
                                       Map<String, String> roles, Map<String, String> nicknames,
                                       Map<String, Map<String, String>> configs,
                                       String currentDeviceDid, String currentDeviceDidInfo,
                                       AQSHApplication app, User user, PreferenceHelper preference) {
        List<String[]> devices = new ArrayList<>();
        if (didPairs != null) {
            for (String pair : didPairs) {
                // indexOf finds the first '-', so "abc-12-3" yields did "abc" and id "12-3". Null
                // entries, entries without '-' and entries that start with '-' (i == 0) are
                // dropped, while "abc-" keeps an empty id.
                int i = pair == null ? -1 : pair.indexOf('-');
                if (i > 0) {
                    devices.add(new String[]{pair.substring(0, i), pair.substring(i + 1)});
                }
            }
        }
        // A null didPairs, or one with no usable pairs, passes an empty list, and saveDeviceList
        // then changes nothing.
        saveDeviceList(devices, didModels, roles, nicknames, configs, currentDeviceDid,
                currentDeviceDidInfo, app, user, preference);
    }

    /**
     * 解析获取的设备列表并保存到本地数据库和缓存。
     */
    public static void saveDeviceList(List<String[]> devices, Map<String, String> didModels,
                                       Map<String, String> roles, Map<String, String> nicknames,
                                       Map<String, Map<String, String>> configs,
                                       String currentDeviceDid, String currentDeviceDidInfo,
                                       AQSHApplication app, User user, PreferenceHelper preference) {
        // An empty list returns without touching the database, the application or the cache, so
        // the previously saved devices stay as they are. Once any valid entry exists, the maps,
        // app, user and preference are all dereferenced.
        if (devices.size() > 0) {
            List<Device> deviceList = new ArrayList<>(devices.size());
            // tempDid starts from currentDeviceDidInfo and is overwritten by a matching did. It
            // only decides, after the loop, whether to fall back to the first device, so a
            // non-null currentDeviceDidInfo prevents the fallback even when no entry matches.
            String tempDid = currentDeviceDidInfo;
            for (String[] did_id : devices) {
                // Entries that are null or do not hold exactly two elements are skipped, so
                // deviceList can be shorter than devices.
                if (did_id == null || did_id.length != 2) {
                    continue;
                }
                Device d = new Device();
                d.setDidId(did_id[1]);
                d.setDid(did_id[0]);
                // Model, role and nickname are looked up by did. A missing or empty model becomes
                // "g36", while a missing role or nickname stays null; configs are applied only
                // when configs has an entry for this did.
                String model = didModels.get(did_id[0]);
                if (TextUtils.isEmpty(model)) {
                    model = "g36";
                }
                d.setModel(model);
                d.role = roles.get(did_id[0]);
                d.nickname = nicknames.get(did_id[0]);
                if (configs.containsKey(did_id[0])) {
                    DeviceConfigUtils.applyConfig(d, configs.get(did_id[0]));
                }
                // The matching device is pushed to the application at once, before the list is
                // saved. If several entries share currentDeviceDid, the last one stays current.
                if (did_id[0].equals(currentDeviceDid)) {
                    tempDid = did_id[0];
                    // 内存中的 App 也要立马更新
                    app.setCurrentDevice(d);
                }
                d.setUserId(user.getUserId());
                deviceList.add(d);

                LogHelper.info("d.did=" + d.did);
                // 更新每日短信条数.
                long updateTime = preference.getLong(StringUtils.buildKey("SEND_APN_SMS_TIME", d.did));
                // passTime is only logged. The reset decision below uses the calendar day alone.
                long end = System.currentTimeMillis();
                long passTime = Math.abs(end - updateTime);
                LogHelper.info("passTime=" + (passTime / 1000) + "秒");
                // oldDate stays -1 when the stored time is 0, and -1 never equals a real day key,
                // so a device with no stored time always gets its counter reset.
                int oldDate = -1;
                Calendar calendar = Calendar.getInstance();
                // The day key is year * 1000 + day of year. Day of year never exceeds 366, so two
                // different days never share a key: day 366 of year Y gives Y*1000+366, and day 1
                // of the next year gives (Y+1)*1000+1. nowDate must be read before
                // calendar.setTime below, because the same Calendar is reused for the stored time.
                int nowDate = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                if (updateTime != 0) {
                    Date date = new Date(updateTime);
                    calendar.setTime(date);
                    oldDate = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                }
                LogHelper.info("now_Date=" + nowDate + "-----,saveDate=" + oldDate);
                // The year and day of year are compared, so any different calendar day resets
                // the count.
                if (nowDate != oldDate) {
                    // A reset writes count 0 and the current time, so the stored time marks the
                    // first check of each new day; later checks on the same day leave the counter
                    // alone.
                    preference.putInt2(StringUtils.buildKey("SEND_APN_SMS_COUNT", d.did), 0);
                    preference.putLong2(StringUtils.buildKey("SEND_APN_SMS_TIME", d.did), System.currentTimeMillis());
                }

            }
            // The first saved device becomes current only when neither currentDeviceDidInfo nor a
            // matching did has set tempDid.
            if (tempDid == null) {// 默认取第一个
                Device currentDevice = deviceList.get(0);
                // 内存中的 App 也要立马更新
                app.setCurrentDevice(currentDevice);
            }
            // The new DeviceDao is initialised before saveDevices. The same deviceList object then
            // goes to the application and to DeviceCache, after all per-device changes are done.
            DeviceDao deviceDao = new DeviceDao();
            deviceDao.init();
            deviceDao.saveDevices(deviceList);
            app.setDeviceList(deviceList);
            DeviceCache.cacheDevices(deviceList);
        }
    }

    /**
     * The app configuration string of a server reply; the same as applyRemoteConfig.
     */
    public static void applyAppConfig(Context context, String appconfig) {
        // This returns once the preferences are written; the ad load queued by applyRemoteConfig
        // may still be pending.
        applyRemoteConfig(context, appconfig);
    }
}
