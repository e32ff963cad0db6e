/*
 * Turns a compact device time string into display text, expanding a single "HHMM" value or a
 * "start+end" pair.
 */
package com.lanlerio.aqsh.activity.nightmode;

import android.text.TextUtils;

/**
 * 用于显示夜间模式的时间段
 */
public class NightModeTimeFormat {

    /**
     * "2207+0957" -> "22:07-09:57"
     */
    public static String formatTimeRange(String timeFormat) {

        // "1", an empty or null value, or a value with no '+' all fall back to the fixed default
        // range.
        if ("1".equals(timeFormat) || TextUtils.isEmpty(timeFormat)
                || !timeFormat.contains("+")) {
            timeFormat = "22:00-06:00";
        } else {
            timeFormat = NightModeTimeFormat.formatTime(timeFormat.substring(0, timeFormat
                    .indexOf("+")))
                    + "-"
                    + NightModeTimeFormat.formatTime(timeFormat.substring(timeFormat
                    .indexOf("+") + 1, timeFormat.length()));
        }
        return timeFormat;
    }

    /**
     * "2207" -> "22:07"
     */
    public static String formatTime(String timeFormat) {
        // Needs at least two characters; shorter input makes substring throw.
        timeFormat = timeFormat.substring(0, 2)
                + ":"
                + timeFormat.substring(2, timeFormat.length());
        return timeFormat;
    }

}
