/*
 * String-to-number and boolean parsers that return a caller-given default instead of throwing. The
 * numeric ones catch any exception, so null, "", " 5" or a value outside the type's range, such as
 * "3000000000" for int, all give the default.
 */
package com.lanlerio.aqsh.utils;

public class ParseUtils {

    public static boolean parseBooleanOrDefault(String num, boolean defaultvalue) {
        try {
            // Boolean.parseBoolean does not throw: it returns true only for "true" in any letter
            // case and false for anything else, null included.
            return Boolean.parseBoolean(num);// 返回的try中的值
        } catch (Exception e) {
            return defaultvalue;
        }
    }

    public static int parseIntegerOrDefault(String num, int defaultvalue) {
        try {
            return Integer.valueOf(num);
        } catch (Exception e) {
            return defaultvalue;
        }
    }

    public static int parseIntOrZero(String num) {
        return parseIntOrDefault(num, 0);
    }

    public static int parseIntOrDefault(String num, int defaultVal) {
        try {
            return Integer.parseInt(num);// 返回的try中的值
        } catch (Exception e) {
            return defaultVal;// 如果num不能转化为整型，则返回defaultVal
        }
    }

    public static int parseIntValueOrZero(String num) {
        return parseIntValueOrDefault(num, 0);
    }

    public static int parseIntValueOrDefault(String num, int defaultVal) {
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static long parseLongOrZero(String num) {
        return parseLongOrDefault(num, 0);
    }

    public static long parseLongOrDefault(String num, int defaultVal) {
        // The int default is widened to long and kept when parsing fails, so
        // parseLongOrDefault("12x", 7) returns 7.
        long result = defaultVal;
        try {
            result = Long.parseLong(num);
        } catch (Exception e) {
        }
        return result;
    }

}
