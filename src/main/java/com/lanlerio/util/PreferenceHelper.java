/*
 * Thin wrapper over one SharedPreferences file opened in private mode; getDefault and getInstance
 * open the file named "AQSH", and forName opens any other. Each wrapper is new, but Android hands
 * back the same SharedPreferences object for each name, so all wrappers on a file see each other's
 * writes. Getters never throw: any exception, such as a ClassCastException when the key holds
 * another type, yields the default. Plain put methods commit synchronously, while the ones ending
 * in 2, and putDouble, apply asynchronously.
 */
package com.lanlerio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private SharedPreferences prefs;

    public PreferenceHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getDefault(Context context) {
        String name = "AQSH";
        return new PreferenceHelper(context, name);
    }

    /**
     * 创建一个SharedPreferences
     *
     * @param name SharedPreferences name
     * @return helper
     */
    public static PreferenceHelper forName(Context context, String name) {
        return new PreferenceHelper(context, name);
    }

    public String getString(String key) {
        return getStringOr(key, "");
    }

    public String getString(String key, String defaultValue) {
        return getStringOr(key, defaultValue);
    }

    public String getStringOr(String key, String defaultValue) {
        try {
            // A key stored as an int or other type throws ClassCastException here, which is caught
            // and answered with defaultValue.
            String result = prefs.getString(key, defaultValue);
            return result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getIntOr(key, 0);
    }

    public int getIntOr(String key, int defaultValue) {
        try {
            int result = prefs.getInt(key, defaultValue);
            return result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLong(String key) {
        return getLongOr(key, 0);
    }

    public long getLongOr(String key, long defaultValue) {
        try {
            long result = prefs.getLong(key, defaultValue);
            return result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        try {
            boolean result = prefs.getBoolean(key, defaultValue);
            return result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Writes synchronously (commit), so the value is on disk when this returns.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putString2(String key, String value) {
        // apply updates memory at once and disk in the background, so the value is readable right
        // away but may not be on disk yet.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putDouble(String key, double value) {
        // Stored as text, since SharedPreferences has no double type; read it back with getDouble.
        prefs.edit().putString(key, String.valueOf(value)).apply();
    }

    public double getDouble(String key, double defaultValue) {
        // A missing key reads as the default's text, but a stored text that is not a number leaves
        // result at 0, not defaultValue: a stored "abc" gives 0, while a missing key with default
        // 1.5 gives 1.5.
        String name = getStringOr(key, String.valueOf(defaultValue));
        double result = 0;
        try {
            result = Double.parseDouble(name);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The default preference file; the same as getDefault.
     */
    public static PreferenceHelper getInstance(Context context) {
        return getDefault(context);
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return getStringOr(key, defaultValue);
    }

    /**
     * Writes synchronously (commit), like putString.
     */
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
