package com.lanlerio.aqsh.utils;

import android.content.Context;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.util.PreferenceHelper;

public class AppSettings {

    private PreferenceHelper prefs;

    public static AppSettings getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PreferenceHelper getPrefs() {
        if (prefs == null) {
            initPrefs(AQSHApplication.getInstance());
        }
        return prefs;
    }

    public String getMainPushInfo() {
        return getPrefs().getString("MAIN_PUSH_INFO");
    }

    public int getMapKeyType() {
        return getPrefs().getIntOr("MAP_KEY_TYPE", 0);
    }

    public boolean isMemberClicked() {
        return getPrefs().getBooleanOr("IS_CLICK_MEMBER", false);
    }

    public boolean isApnEnabled() {
        return getPrefs().getBoolean("apn");
    }

    public boolean isFeatureEnabled() {
        return getPrefs().getIntOr("wzjzszgn", 0) == 1;
    }

    public long getLastLoginTime() {
        return getPrefs().getLong("LAST_LOGIN_TIME");
    }

    public double[] getLastLocation() {
        return new double[]{
                getPrefs().getDouble("LastLatitude", -2000),
                getPrefs().getDouble("LastLongitude", -2000)
        };
    }

    public String getSoftToken() {
        return getPrefs().getString("softToken");
    }

    public String getLanguage() {
        return getPrefs().getStringOr("LANGUAGE", "en");
    }

    private static class SingletonHolder {
        private static AppSettings INSTANCE = new AppSettings();
    }


    public String getBaseUrl() {
        return getPrefs().getStringOr("BASE_URL", "https://asia.api.example:8093");
    }

    public void initPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceHelper.getDefault(context);
        }
    }


    /**
     * 主推送信息
     */
    public void setMainPushInfo(String s) {
        getPrefs().putString2("MAIN_PUSH_INFO", s);
    }

    /**
     * 会员界面是否点击
     */
    public void setMemberClicked(boolean flag) {
        getPrefs().putBoolean2("IS_CLICK_MEMBER", flag);
    }

    public void setLanguage(String s) {
        getPrefs().putString2("LANGUAGE", s);
    }

    public void setLastLoginTime(long l) {
        getPrefs().putLong2("LAST_LOGIN_TIME", l);
    }


    public void saveSoftToken(Context context, String softToken) {
        String secretKey = AppUtils.sign(context, "aaagg11115", softToken);
        softToken = secretKey + "=%=" + "aaagg11115" + "=%=" + softToken;
        getPrefs().putString2("softToken", softToken);
    }

    public void setBaseUrl(String s) {
        getPrefs().putString2("BASE_URL", s);
    }

    public void setLastLocation(double latitude, double longitude) {
        getPrefs().putDouble("LastLatitude", latitude);
        getPrefs().putDouble("LastLongitude", longitude);
    }

    public void setMapKeyType(int type) {
        getPrefs().putInt2("MAP_KEY_TYPE", type);
    }
}
