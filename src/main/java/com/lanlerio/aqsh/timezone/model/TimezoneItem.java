/*
 * Holds one selectable UTC offset, pairing a label with its offset in hours, and builds the fixed
 * list of these offsets. The list runs from +12 down to -12 in half-hour steps. Each item keeps
 * only its label and hours, so callers identify an entry by its position in the list.
 */
package com.lanlerio.aqsh.timezone.model;

import java.util.ArrayList;
import java.util.List;

public class TimezoneItem {

    public String displayName;
    /**
     * Signed hours east of GMT, with halves as fractions: "East:GMT+5:30" carries 5.5f. Halves are
     * exact in binary, so adding 1 to them, as callers do, gives exact results.
     */
    public float offsetHours;

    public TimezoneItem(int id, String displayName, float offsetHours) {
        this.displayName = displayName;
        this.offsetHours = offsetHours;
    }

    /**
     * Each call builds a new list of 49 entries. Index 0 is +12, each later index is half an hour
     * lower, index 24 is zero and index 48 is -12. Callers store and send these indexes, so
     * inserting or reordering entries shifts every saved position.
     */
    public static List<TimezoneItem> createDefaultTimezones() {

        List<TimezoneItem> timezones = new ArrayList<>(25);
        timezones.add(new TimezoneItem(1, "East:GMT+12:00", 12f));
        timezones.add(new TimezoneItem(2, "East:GMT+11:30", 11.5f));
        timezones.add(new TimezoneItem(3, "East:GMT+11:00", 11f));
        timezones.add(new TimezoneItem(4, "East:GMT+10:30", 10.5f));
        timezones.add(new TimezoneItem(5, "East:GMT+10:00", 10f));
        timezones.add(new TimezoneItem(6, "East:GMT+9:30", 9.5f));
        timezones.add(new TimezoneItem(7, "East:GMT+9:00", 9f));
        timezones.add(new TimezoneItem(8, "East:GMT+8:30", 8.5f));
        timezones.add(new TimezoneItem(9, "East:GMT+8:00", 8f));
        timezones.add(new TimezoneItem(10, "East:GMT+7:30", 7.5f));
        timezones.add(new TimezoneItem(11, "East:GMT+7:00", 7f));
        timezones.add(new TimezoneItem(12, "East:GMT+6:30", 6.5f));
        timezones.add(new TimezoneItem(13, "East:GMT+6:00", 6f));
        timezones.add(new TimezoneItem(14, "East:GMT+5:30", 5.5f));
        timezones.add(new TimezoneItem(15, "East:GMT+5:00", 5f));
        timezones.add(new TimezoneItem(16, "East:GMT+4:30", 4.5f));
        timezones.add(new TimezoneItem(17, "East:GMT+4:00", 4f));
        timezones.add(new TimezoneItem(18, "East:GMT+3:30", 3.5f));
        timezones.add(new TimezoneItem(19, "East:GMT+3:00", 3f));
        timezones.add(new TimezoneItem(20, "East:GMT+2:30", 2.5f));
        timezones.add(new TimezoneItem(21, "East:GMT+2:00", 2f));
        timezones.add(new TimezoneItem(22, "East:GMT+1:30", 1.5f));
        timezones.add(new TimezoneItem(23, "East:GMT+1:00", 1f));
        timezones.add(new TimezoneItem(24, "East:GMT+0:30", 0.5f));
        // This zero-offset label has a space where the others have a sign. A substring search for
        // "GMT+0:00" or "GMT-0:00" therefore does not match it.
        timezones.add(new TimezoneItem(25, "West:GMT 0:00", 0f));
        timezones.add(new TimezoneItem(26, "West:GMT-0:30", -0.5f));
        timezones.add(new TimezoneItem(27, "West:GMT-1:00", -1f));
        timezones.add(new TimezoneItem(28, "West:GMT-1:30", -1.5f));
        timezones.add(new TimezoneItem(29, "West:GMT-2:00", -2f));
        timezones.add(new TimezoneItem(30, "West:GMT-2:30", -2.5f));
        timezones.add(new TimezoneItem(31, "West:GMT-3:00", -3f));
        timezones.add(new TimezoneItem(32, "West:GMT-3:30", -3.5f));
        timezones.add(new TimezoneItem(33, "West:GMT-4:00", -4f));
        timezones.add(new TimezoneItem(34, "West:GMT-4:30", -4.5f));
        timezones.add(new TimezoneItem(35, "West:GMT-5:00", -5f));
        timezones.add(new TimezoneItem(36, "West:GMT-5:30", -5.5f));
        timezones.add(new TimezoneItem(37, "West:GMT-6:00", -6f));
        timezones.add(new TimezoneItem(38, "West:GMT-6:30", -6.5f));
        timezones.add(new TimezoneItem(39, "West:GMT-7:00", -7f));
        timezones.add(new TimezoneItem(40, "West:GMT-7:30", -7.5f));
        timezones.add(new TimezoneItem(41, "West:GMT-8:00", -8f));
        timezones.add(new TimezoneItem(42, "West:GMT-8:30", -8.5f));
        timezones.add(new TimezoneItem(43, "West:GMT-9:00", -9f));
        timezones.add(new TimezoneItem(44, "West:GMT-9:30", -9.5f));
        timezones.add(new TimezoneItem(45, "West:GMT-10:00", -10f));
        timezones.add(new TimezoneItem(46, "West:GMT-10:30", -10.5f));
        timezones.add(new TimezoneItem(47, "West:GMT-11:00", -11f));
        timezones.add(new TimezoneItem(48, "West:GMT-11:30", -11.5f));
        timezones.add(new TimezoneItem(48, "West:GMT-12:00", -12f));

        return timezones;
    }
}
