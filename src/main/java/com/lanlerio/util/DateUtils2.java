/*
 * Static date helpers built on Calendar and SimpleDateFormat in the device's default zone and
 * locale: range and same-day checks, HH:mm period checks, parsing with fallbacks, formatting, and
 * shifting dates between server time and local time by the phone's zone plus summer-time offset.
 * Each call makes its own SimpleDateFormat, so no formatter is shared between threads.
 * addTimeZoneOffset and removeTimeZoneOffset undo each other when run at the same moment.
 */
package com.lanlerio.util;

import com.lanlerio.util.log.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date time util
 */
public class DateUtils2 {

    /**
     * Is include on and off time?
     */
    public static boolean isInRange(Date nowDate, Date startDate, Date endDate) {
        // Both ends count as inside: the date must be after start and before end, or equal to
        // either one to the millisecond.
        Calendar date = Calendar.getInstance();
        date.setTime(nowDate);

        Calendar begin = Calendar.getInstance();
        begin.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return nowDate.compareTo(startDate) == 0 || nowDate.compareTo(endDate) == 0;
        }
    }

    /**
     * Compare with two time
     *
     * @param pattern format pattern
     */
    public static int compareTime(String pattern, String t1, String t2) {
        // Either text not matching the pattern throws a RuntimeException wrapping the
        // ParseException.
        Date time1 = parseDateOrThrow(pattern, t1);
        Date time2 = parseDateOrThrow(pattern, t2);
        if (time1.getTime() > time2.getTime()) {
            return 1;
        } else if (time1.getTime() == time2.getTime()) {
            return 0;
        }
        return -1;
    }

    public static long diffDateTime(String t1, String t2) {
        // The result is t1 minus t2 in milliseconds, so it is positive when t1 is later; it
        // follows the same throwing rule as compareTime.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        return diffMillis(pattern, t1, t2);
    }

    public static long diffMillis(String pattern, String t1, String t2) {
        Date date1 = parseDateOrThrow(pattern, t1);
        Date date2 = parseDateOrThrow(pattern, t2);
        return date1.getTime() - date2.getTime();
    }

    public static Date addDays(int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Adds calendar days to now, keeping the time of day; negative days go back and months
        // roll over.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static String formatNow(String pattern) {
        return formatDate(pattern, new Date(System.currentTimeMillis()));
    }

    /**
     * 获取year 年month 月的最大天数..
     *
     * @param year 年
     * @param month 月(1-12)
     * @return 当月最大天数
     */
    public static int getMaxDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // clear resets every field, so only year and month, with day 1, decide the result:
        // February of a leap year gives 29. Month is 1-12 and is moved to Calendar's 0-based
        // value; Calendar's default lenience rolls 13 into January of the next year.
        calendar.clear();
        calendar.set(Calendar.YEAR, year); // year 年
        calendar.set(Calendar.MONTH, month - 1); // month - 1
        // 表示
        // month
        // 月
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 本月份的天数
    }

    // <----------------------- Format api ---------------------->

    /**
     * 指定时间的格式化
     */
    public static String formatLocale(String pattern, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * 指定时间的格式化
     */
    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months start at 0, so 1 is added: January gives "1".
        return String.valueOf(cal.get(Calendar.MONTH) + 1);
    }

    public static Date daysAgo(int daysAgo) {
        long now = System.currentTimeMillis();
        // The 60L makes the product long, so large day counts do not overflow int; each day is a
        // fixed 24 hours, not a calendar day.
        Date date = new Date(now - daysAgo * 60L * 60 * 1000 * 24);
        return date;
    }

    public static String formatHoursAgo(int hoursAgo) {
        Date date = new Date(System.currentTimeMillis() - hoursAgo * 60L * 60 * 1000);
        return formatDate("HH:mm", date);
    }

    /**
     * 获取相对应时区的 名称字符串
     *
     * @return String
     */
    public static String getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        String timediff = tz.getDisplayName(false, TimeZone.SHORT);
        String timezone = "TimeZone   " + timediff + " Timezon id :: " + tz.getID();
        LogHelper.info("timezone:" + timezone);
        // A short name like "GMT+08:00" becomes "GMT+8:00" and "GMT+05:30" becomes "GMT+5:30".
        // Negative offsets and names in other forms are returned trimmed but otherwise as they
        // are.
        return timediff.trim().replace("+0", "+");
    }

    /**
     * 时间字符串转化时间戳,然后根据当前时间戳是否再区间内
     *
     * @return boolean
     */
    public static boolean isNowInPeriod(String strPeriod) {
        // If the format call fails, curDate stays null and isTimeInPeriod returns false.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String curDate = null;
        try {
            curDate = formatter.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTimeInPeriod(strPeriod, curDate);
    }

    /**
     * 时间区间判断
     *
     * @return boolean
     */
    private static boolean isTimeInPeriod(String targetPeriod, String inputDate) {
        // 时间不合法则直接返回false
        if (targetPeriod == null
                || !targetPeriod.contains("-") || !targetPeriod.contains(":")
                || inputDate == null || !inputDate.contains(":")) {
            // A null or malformed period or time, such as one without "-" or ":", gives false
            // rather than an exception.
            return false;
        }

        String[] periods = targetPeriod.split("-");

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            long beginTime = formatter.parse(periods[0]).getTime();

            long endTime = formatter.parse(periods[1]).getTime();

            if (periods[1].equals("00:00")) {
                periods[1] = "24:00";
            }
            /**
             *  结束时间 < 开始时间 说明时间为 23:00 - 7:00 开启时间跨天
             */
            if (endTime < beginTime) {
                long curTime = formatter.parse(inputDate).getTime();
                return (curTime < endTime) || (curTime >= beginTime);
            } else {
                long curTime = formatter.parse(inputDate).getTime();
                // Start is inclusive and end exclusive: "08:00-18:00" contains 08:00 but not
                // 18:00, and a period with equal ends contains nothing.
                return (curTime >= beginTime) && (curTime < endTime);
            }

        } catch (ParseException e) {
            // Unparseable pieces give false after the exception is printed.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断两个时间字符串是否于同一天（带时区）
     */
    public static boolean isSameDayOfStrings(String pattern, String date1, String date2) {
        // A text that does not parse is replaced by now, so two bad texts compare as the same day.
        Date d1 = parseDateOrNow(pattern, date1);
        Date d2 = parseDateOrNow(pattern, date2);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d1);

        Calendar beginDate = Calendar.getInstance();
        beginDate.setTime(d2);
        boolean isSameYear = cal.get(Calendar.YEAR) == beginDate.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal.get(Calendar.MONTH) == beginDate.get(Calendar.MONTH);
        return isSameMonth && cal.get(Calendar.DAY_OF_MONTH) == beginDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断时间是否为同一天（带时区）
     */
    public static boolean isSameDay(Date checkDay, Date standard) {
        // Compares year, month and day in the default zone, so the same instant can fall on a
        // different day on phones in other zones.
        Calendar cal = Calendar.getInstance();
        cal.setTime(standard);
        Calendar beginDate = Calendar.getInstance();
        beginDate.setTime(checkDay);
        boolean isSameYear = cal.get(Calendar.YEAR) == beginDate.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal.get(Calendar.MONTH) == beginDate.get(Calendar.MONTH);
        return isSameMonth && cal.get(Calendar.DAY_OF_MONTH) == beginDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断是否于同一年
     */
    public static boolean isSameYear(String pattern, String date1, String date2) {
        Date d1 = parseDateOrNow(pattern, date1);
        Date d2 = parseDateOrNow(pattern, date2);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d1);

        Calendar beginDate = Calendar.getInstance();
        beginDate.setTime(d2);
        boolean isSameYear = cal.get(Calendar.YEAR) == beginDate.get(Calendar.YEAR);
        return isSameYear;
    }

    /**
     * 判断日期是否是今天
     */
    public static boolean isToday(Date dateTime) {
        return isSameDay(dateTime, new Date(System.currentTimeMillis()));
    }

    /**
     * Parse or now
     */
    public static Date parseDateOrNow(String pattern, String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // A text not matching the pattern yields the current time instead of an error.
            return dateFormat.parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Parse or throw re exception
     */
    public static Date parseDateOrThrow(String pattern, String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static String formatSecondsToTime(String sec) {
        String resultString = "";
        StringBuilder sb = new StringBuilder();
        try {
            // Integer.valueOf rejects non-numbers, and the catch then returns "". 3725 seconds
            // gives 1 hour, 2 minutes and 5 seconds, printed "01:02:05"; each part under 10 gets a
            // leading zero, and hours of 100 or more print all their digits.
            int tR = Integer.valueOf(sec);
            int minute = tR / 60;// 分钟
            int second = tR % 60;
            int hour = (minute) / 60;
            minute = (minute) % 60;
            if (hour > 0) {
                if (hour >= 10)// 大于等于10
                {
                    sb.append(hour);
                    sb.append(":");
                } else {
                    sb.append("0" + hour);
                    sb.append(":");
                }
            } else {
                sb.append("00");
                sb.append(":");
            }

            if (minute > 0) {
                if (minute >= 10) {
                    sb.append(minute);
                    sb.append(":");
                } else {
                    sb.append("0" + minute);
                    sb.append(":");
                }
            } else {
                sb.append("00");
                sb.append(":");
            }
            if (second >= 10) {
                sb.append(second);
                sb.append("");
            } else {
                sb.append("0" + second);
                sb.append("");
            }
            resultString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;

    }

    /**
     * 毫秒值化为本地时间
     */
    public static Date millisToLocalDate(String pattern, long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // Formatting and reparsing cuts the time to the pattern's precision in local time; the
        // zone offset is then subtracted, turning the local reading into server time.
        String localeDate = simpleDateFormat.format(millis);
        return removeTimeZoneOffset(parseDateOrNow(pattern, localeDate));
    }

    public static String formatMillis(String pattern, long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        String localeDate = simpleDateFormat.format(timestamp);
        return localeDate;
    }

    /**
     * 增加时区偏移(服务器时间 -> 本地时间)
     */
    public static Date addTimeZoneOffset(Date date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        // Zone and summer-time offsets are read for the current moment, before setTime, not for
        // the given date.
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        System.out.println("----------------时区偏移量: " + zoneOffset);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        System.out.println("---------------夏令时偏移量: " + dstOffset);

        cal.setTime(date);
        // With a +8 hour zone and no summer time, 10:00 becomes 18:00.
        cal.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));
        return cal.getTime();
    }

    /**
     * 更新服务器的时间（本地时间 -> 服务器时间）
     */
    public static Date removeTimeZoneOffset(Date date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        System.out.println("----------------时区偏移量: " + zoneOffset);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        System.out.println("---------------夏令时偏移量: " + dstOffset);

        cal.setTime(date);
        // The reverse shift: with a +8 hour zone, 18:00 becomes 10:00.
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return cal.getTime();
    }

    /**
     * The date in the pattern, or null when text does not match it.
     */
    public static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            // A null text returns null before parsing is tried; any mismatch also gives null
            // rather than now or an exception.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date in the pattern; "" for no date.
     */
    public static String format(String pattern, Date date) {
        return date == null ? "" : formatLocale(pattern, date);
    }

    /**
     * A time stamp as the server counts it (its clock runs without the phone's zone offset),
     * cut to the precision of the pattern.
     */
    public static Date toDate(String pattern, long millis) {
        // The millis are cut to the pattern in local time and then shifted back by the zone
        // offset.
        return millisToLocalDate(pattern, millis);
    }

    /**
     * A server time to the phone's local time (adds the zone offset); null stays null.
     */
    public static Date toLocalTime(Date serverTime) {
        return serverTime == null ? null : addTimeZoneOffset(serverTime);
    }

    /**
     * Same result as toLocalTime: server time shifted to local, with null kept as null.
     */
    public static Date toTimestamp(Date serverTime) {
        return toLocalTime(serverTime);
    }

    /**
     * A local time to the server's time (removes the zone offset); null stays null.
     */
    public static Date toServerDate(Date localTime) {
        return localTime == null ? null : removeTimeZoneOffset(localTime);
    }

    /**
     * The phone's standard offset from GMT in the form the timezone list uses: "GMT+8:00",
     * "GMT-3:30", and "GMT 0:00" for no offset (summer time is not included).
     */
    public static String getGmtOffsetString() {
        // Whole minutes from the raw offset, which leaves summer time out: +19800000 ms gives 330
        // minutes and "GMT+5:30", and -5 hours gives "GMT-5:00".
        int offsetMinutes = TimeZone.getDefault().getRawOffset() / 60000;
        if (offsetMinutes == 0) {
            return "GMT 0:00";
        }
        int abs = Math.abs(offsetMinutes);
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "GMT%s%d:%02d", offsetMinutes > 0 ? "+" : "-", abs / 60, abs % 60);
    }
}
