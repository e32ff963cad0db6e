package com.lanlerio.aqsh.health;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.main.e.DeviceMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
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
        Activity home = login();
        RecyclerView menu = home.findViewById(com.lanlerio.sekyo.R.id.home_frag_menu);
        int[] pos = {-1};
        waitUntil("the menu entry " + home.getString(titleRes), () -> {
            List<?> items = ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData();
            for (int i = 0; i < items.size(); i++) {
                if (((DeviceMenuItem) items.get(i)).getTitleRes() == titleRes) {
                    pos[0] = i;
                }
            }
            return pos[0] >= 0;
        });
        menu.scrollToPosition(pos[0]);
        waitUntil("the menu entry laid out", () -> menu.findViewHolderForAdapterPosition(pos[0]) != null);
        menu.findViewHolderForAdapterPosition(pos[0]).itemView.performClick();
        return next();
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

    /** The first visible view showing exactly this text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
