package com.lanlerio.aqsh.health;

import android.app.Activity;
import android.widget.TextView;


import com.lanlerio.aqsh.AppTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Health screens are reached from the home page's device menu after logging in; the readings are
 * what the watch uploaded to the server stand-in.
 */
public abstract class HealthTestBase extends AppTestBase {

    /** The watch's feature flags as the server hands them out at login, e.g. "HR:1_XY:2". */
    protected void watchFlags(String config) {
        server.device(DID).put("config", config);
    }

    /** Logs in, taps the device-menu entry with this title and returns the screen it starts. */
    protected Activity openFromMenu(int titleRes) {
        return openFromMenu(login(), titleRes);
    }

    /** A row as the watch would have uploaded it: key, value, key, value ... */
    protected static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("did", DID);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        }
        return r;
    }

    /** The day the given number of days from today, as "yyyy-MM-dd" (or another pattern). */
    protected static String day(int offset, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    protected static String day(int offset) {
        return day(offset, "yyyy-MM-dd");
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
