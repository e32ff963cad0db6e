/*
 * Static helpers that read app configuration flags from the default preference file and answer
 * yes/no questions from them. It also chooses a PendingIntent flag, checks a time window and runs
 * a one-second repeat-click guard whose last time is shared by all callers.
 */
package com.lanlerio.util;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.lanlerio.util.log.LogHelper;

import java.util.Date;

/**
 * App config
 */
public class AppConfigHelper {

    /**
     * 获取brdcthscxz配置，为0时返回5
     */
    public static int getBrdcThreshold(PreferenceHelper defaultPrefs) {
        int brdcthscxz = defaultPrefs.getIntOr("brdcthscxz", 5);
        // A missing key and a stored 0 both give 5; a stored 3 gives 3, and negative values pass
        // through unchanged.
        return brdcthscxz != 0 ? brdcthscxz : 5;
    }

    /**
     * 获取jfdcthscxz配置，为0时返回5
     */
    public static int getJfThreshold(PreferenceHelper defaultPrefs) {
        int jfdcthscxz = defaultPrefs.getIntOr("jfdcthscxz", 5);
        return jfdcthscxz != 0 ? jfdcthscxz : 5;
    }

    /**
     * 6.0及以上使用FLAG_IMMUTABLE，否则使用FLAG_UPDATE_CURRENT
     */
    public static int getPendingIntentFlag() {
        int pendingIntentFlag;
        // API 23 and up gets FLAG_IMMUTABLE, the first level where that flag exists; older levels
        // get FLAG_UPDATE_CURRENT.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogHelper.info("PendIntentFlag使用google建议的方式，避免");
            //6.0
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            //6.0以下
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return pendingIntentFlag;
    }

    /**
     * 获取banner是否已更新
     */
    public static boolean isBannerUrlUpdated(Context context) {
        // An unset key counts as updated.
        return PreferenceHelper.getDefault(context).getBooleanOr("rBannerUrlIsUpdate", true);
    }


    /**
     * 获取bannerurl
     */
    public static String getBannerUrl(Context context) {
        return PreferenceHelper.getDefault(context).getStringOr("rbannerurl", "");
    }

    /**
     * 是否开启了俄罗斯 免费日活动
     */
    public static boolean isRussianFreeOpen(Context context) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getDefault(context);
        String language = preferenceHelper.getString("LANGUAGE");
        return preferenceHelper.getBoolean("RFREEOPEN") && !isSupported(context) && "ru".equals(language);
    }

    /**
     * 判断连续点击
     */
    public static synchronized boolean isDoubleClick() {
        // lastClickTime only moves on an accepted click, so the second is measured from the last
        // accepted one: clicks at t, t+500 ms and t+1200 ms give false, true, false. synchronized
        // keeps the read, compare and write together across threads.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private static long lastClickTime = 0;

    public static boolean isTypeTwo(int accessoryID) {
        //找到配件ID，type 2
        return 2 == accessoryID;
    }


    /**
     * 0(不显示)
     * 1(显示)
     */
    public static boolean isShowEnabled(Context context) {
        PreferenceHelper defaultPrefs = PreferenceHelper.getDefault(context);

        boolean isShow = false;
        int isShowValue = defaultPrefs.getIntOr("hyqgggn", 0);
        // Only a stored 1 turns it on; a missing key and every other number give false.
        if (isShowValue == 1) {
            isShow = true;
        }
        LogHelper.debug("LiXian =====isShow====== isShow = " + isShow);
        return isShow;
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    /*** 判断是否在时间内   */
    public static boolean isInTimeRange(Date startDate, Date endDate) {
        //将服务器的时间转换成本地时区
        startDate = DateUtils2.addTimeZoneOffset(startDate);
        endDate = DateUtils2.addTimeZoneOffset(endDate);

        return DateUtils2.isInRange(new Date(), startDate, endDate);
    }

    /**
     * 防丢提醒可以开启
     */
    public static boolean isAntiLostOn(Context context) {
        // The flag is read as text, so only the string "1" enables it. A value stored under this
        // key as another type makes getString fall back to "", which gives false.
        return "1".equals(PreferenceHelper.getDefault(context).getString("fzdwkg"));
    }



    public static int getPendingIntentFlags() {
        return getPendingIntentFlag();
    }

    /**
     * Whether the paid position service is switched on in the app configuration ("wzjzszgn" 1).
     */
    public static boolean isEnabled(Context context) {
        return PreferenceHelper.getDefault(context).getIntOr("wzjzszgn", 0) == 1;
    }
}
