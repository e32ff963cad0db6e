/*
 * A process-wide singleton that keeps video-call state in memory (call in progress, room, SDK
 * init, RongYun log settings) and wraps a private SharedPreferences file. Until init supplies a
 * context, the typed put and get methods save nothing and return the given value or a default
 * (false, 0 or an empty string). setImei and getImei open the file from the application
 * themselves. Tokens and IMEIs are keyed by the current user's uniqueid plus a name or device id,
 * and each is stamped with a save time. Reads return a value only when a stored save time falls on
 * today.
 */
package com.lanlerio.im.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.Date;

public class VideoConfig {

    public static final String RONG_VERSION = "3.0";

    public static final String NOTIFY_TIME = "lanlerio.notify.time";

    private Context context;
    private static SharedPreferences sharedPreferences;

    private String IMEI = "imei", talkingRoomNum;
    private final String TOKEN_SAVE_TIME = "_time";
    private static final String SETTING_OPTIONS = "SETTING_OPTIONS";
    private boolean isOnPhone, isSDKInit, isUploadRongLog, isRYLogConfigExpired, enableRongSDKLog;
    /**
     * Size in bytes, taken from a megabyte count; it stays 0 until setEnableRongSDKLog parses a
     * size.
     */
    private long rongLogSize; // 融云日志大小（解析后）

    public boolean isRYLogConfigExpired() {
        return isRYLogConfigExpired;
    }

    public void setRYLogConfigExpired(boolean isRYLogConfigExpired) {
        this.isRYLogConfigExpired = isRYLogConfigExpired;
    }

    public long getRongLogSize() {
        LogHelper.info("融云日志大小（解析后）：rongLogSize=" + rongLogSize);
        return rongLogSize;
    }

    public boolean isUploadRongLog() {
        LogHelper.info("是否上传日志：isUploadRongLog=" + isUploadRongLog);
        // Uploading needs both the upload flag and the SDK log flag to be on.
        return isUploadRongLog && isEnableRongSDKLog();
    }

    public boolean isEnableRongSDKLog() {
        return enableRongSDKLog;
    }

    public boolean isSDKInit() {
        return isSDKInit;
    }

    public void setSDKInit() {
        isSDKInit = true;
    }

    public boolean isOnPhone() {
        return isOnPhone;
    }

    public void setOnTalking(boolean onTalking, String talkingRoomId) {
        this.isOnPhone = onTalking;
        this.talkingRoomNum = talkingRoomId;
    }

    public String getTalkingRoomNum() {
        return talkingRoomNum;
    }

    public static VideoConfig getInstance() {
        // The holder class is loaded on first use, so the JVM creates the single instance lazily
        // and thread-safely.
        return Holder.instance;
    }


    /**
     * Must run before put and the get methods can persist or read anything.
     */
    public static void init(Context context) {
        VideoConfig videoConfig = VideoConfig.getInstance();
        videoConfig.context = context;
        sharedPreferences = videoConfig.context.getSharedPreferences(SETTING_OPTIONS, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public int put(String key, int value) {
        // With no preferences file the value is handed back unsaved; when there is one, apply
        // writes it to disk in the background.
        if (sharedPreferences == null) return value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
        return value;
    }

    public long put(String key, Long value) {
        // A null Long throws NullPointerException when it is unboxed.
        if (sharedPreferences == null) return value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
        return value;
    }

    public boolean put(String key, Boolean value) {
        if (sharedPreferences == null) return value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        return value;
    }

    public String put(String key, String value) {
        if (sharedPreferences == null) return value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
        return value;
    }

    public Boolean getBoolean(String key) {
        if (sharedPreferences == null) return false;
        return sharedPreferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        if (sharedPreferences == null) return 0;
        return sharedPreferences.getInt(key, 0);
    }

    public Long getLong(String key) {
        if (sharedPreferences == null) return 0l;
        return sharedPreferences.getLong(key, 0);
    }

    public String getString(String key) {
        if (sharedPreferences == null) return "";
        return sharedPreferences.getString(key, "");
    }

    public void clearToken(String name) {
        AQSHApplication application = AQSHApplication.getInstance();
        // Clears the token by writing an empty string under uniqueid plus name; it does not remove
        // the key.
        put(application.getCurrentUser().uniqueid + name, "");
    }

    public String getToken(String name) {
        long time = getTokenSaveTime();
        String token = "";
        AQSHApplication application = AQSHApplication.getInstance();
        String name1 = application.getCurrentUser().uniqueid + name;
        // A token saved at 23:50 and read at 00:10 the next day fails the same-day test, so it is
        // cleared and an empty string is returned. A save time of 0 (nothing stored) or a null
        // date also fails the test.
        Date tokenTime = DateUtils2.millisToLocalDate("yyyy-MM-dd HH:mm:ss", time);
        Date nowTime = DateUtils2.millisToLocalDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        if (tokenTime != null && nowTime != null && DateUtils2.isSameDay(tokenTime, nowTime)) {
            token = sharedPreferences.getString(name1, "");
        } else {
            clearToken(name);
        }
        return token;
    }

    public boolean contains(String key) {
        if (sharedPreferences == null) return false;
        return sharedPreferences.contains(key);
    }

    public void setImei(String imei, String did) {
        if (!TextUtils.isEmpty(imei)) {
            AQSHApplication application = AQSHApplication.getInstance();
            String userId = application.getCurrentUser().uniqueid;
            // The key is uniqueid plus did plus "imei": uniqueid "u1" and did "d9" give
            // "u1d9imei", with the save time under "u1d9imei_time".
            userId += did;
            userId += IMEI;
            init();
            put(userId, imei);
            put(userId + TOKEN_SAVE_TIME, System.currentTimeMillis());
        }
    }


    public void setToken(String token, String name) {
        if (!TextUtils.isEmpty(token)) {
            AQSHApplication application = AQSHApplication.getInstance();
            String userId = application.getCurrentUser().uniqueid;
            // The token is stored under uniqueid plus name, and its save time under that key plus
            // "_time".
            String name1 = userId + name;
            put(name1, token);
            put(name1 + TOKEN_SAVE_TIME, System.currentTimeMillis());
        }
    }
    public void remove(String key) {
        if (sharedPreferences == null) return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    private void init() {
        if (sharedPreferences == null) {
            // Opens the same file from the application context when init has not run.
            context = AQSHApplication.getInstance();
            sharedPreferences = context.getSharedPreferences(SETTING_OPTIONS,
                    Context.MODE_PRIVATE);
        }
    }

    public String getImei(String did) {
        AQSHApplication application = AQSHApplication.getInstance();
        String userId = application.getCurrentUser().uniqueid;
        userId += did;
        userId += IMEI;
        init();

        Date date = DateUtils2.millisToLocalDate("yyyy-MM-dd HH:mm:ss", getLong(userId + TOKEN_SAVE_TIME));
        Date now = DateUtils2.millisToLocalDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        String imei = "";
        // A stale IMEI comes back as an empty string but stays stored, unlike getToken, which
        // clears a stale token.
        if (date != null && now != null && DateUtils2.isSameDay(date, now)) {
            imei = sharedPreferences.getString(userId, "");
        }
        return imei;

    }

    /**
     * Expects enable-sizeMB-upload: "1-5-0" turns logging on, sets 5*1024*1024 = 5242880 bytes and
     * leaves upload off. Missing parts keep their earlier values. The size is multiplied as an
     * int, so 2048 or more wraps around before it is stored as a long.
     */
    public void setEnableRongSDKLog(String ry_config) {
        if (TextUtils.isEmpty(ry_config)) return;
        String[] config = ry_config.split("-");
        if (config.length > 0) {
            enableRongSDKLog = "1".equals(config[0]);
        }

        if (config.length > 1) {
            try {
                rongLogSize = Integer.parseInt(config[1]) * 1024 * 1024;
            } catch (Exception e) {
                LogHelper.error("融云日志配置解析异常：ry_config=" + ry_config);
                LogHelper.error("融云日志配置解析异常：Exception=" + e.getMessage());
            }
        }

        if (config.length > 2) {
            isUploadRongLog = "1".equals(config[2]);
        }
    }

    public long getTokenSaveTime() {
        AQSHApplication application = AQSHApplication.getInstance();
        Device device = application.getCurrentDevice();
        String userId = application.getCurrentUser().uniqueid;
        // Builds uniqueid plus did plus "_time", for example "u1d9_time".
        userId += device.did;
        userId += TOKEN_SAVE_TIME;
        return getLong(userId);
    }

    private VideoConfig() {
    }

    static class Holder {
        static VideoConfig instance = new VideoConfig();
    }
}
