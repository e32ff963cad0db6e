package com.lanlerio.aqsh.messaging;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlerio.aqsh.cache.db.dao.AlarmInfoDao;
import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.main.e.DeviceMenuItem;
import com.lanlerio.aqsh.msgCenter.msgType.AlarmInfoActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message center (the watch's alarms). */
public class MessageCenterTest extends MessagingTestBase {

    private void alarm(String hexType, String message, String time) {
        Map<String, Object> row = new HashMap<>();
        row.put("did", DID);
        row.put("type", hexType);
        row.put("message", message);
        row.put("createtime", time);
        server.insert("AlarmInfo", row);
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static boolean shows(Activity a, String prefix) {
        return texts(a).stream().anyMatch(t -> t.startsWith(prefix));
    }

    /** Taps the home screen's device-menu entry with this title; returns the screen it opens. */
    private Activity openFromMenu(Activity home, int titleRes) {
        waitUntil("the device menu on " + home, () -> {
            RecyclerView m = home.findViewById(R.id.home_frag_menu);
            return m != null && m.getAdapter() != null && m.getAdapter().getItemCount() > 0;
        });
        RecyclerView menu = home.findViewById(R.id.home_frag_menu);
        List<?> items = ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData();
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((DeviceMenuItem) items.get(i)).getTitleRes() == titleRes) {
                pos = i;
            }
        }
        assertTrue("no menu entry " + app.getString(titleRes), pos >= 0);
        final int p = pos;
        menu.scrollToPosition(p);
        waitUntil("the menu entry", () -> menu.findViewHolderForAdapterPosition(p) != null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own start-up requests
        }
        menu.findViewHolderForAdapterPosition(p).itemView.performClick();
        return next();
    }

    @Test
    public void theMessageCenterPullsTheAlarmsFiltersThemAndExplainsASafeZoneAlarm() {
        alarm("3", "School", "2026-12-16 09:00:00");
        alarm("9", "4321", "2026-12-16 09:05:00");
        alarm("1", "", "2026-12-16 09:10:00");
        Activity center = openFromMenu(login(), R.string.message_center);
        assertTrue(center instanceof AlarmInfoActivity);
        // Only what is stored on the phone at first: nothing yet.
        waitUntil("the local page", () -> rows(center) <= 1 && !shows(center, "Left the safe zone"));

        center.findViewById(R.id.iv_right).performClick();
        Activity pulled = next();
        waitUntil("the pulled alarms", () -> shows(pulled, "Left the safe zone School")
                && shows(pulled, "Authorization code 4321 for Lily"));
        List<AlarmInfo> stored = new AlarmInfoDao().queryPage(DID, Long.MAX_VALUE, 40);
        assertEquals(3, stored.size());
        for (AlarmInfo a : stored) {
            // The authorization code is marked read once shown; the others stay unread.
            assertEquals(a.type == 9 ? 0 : 1, a.status);
        }

        tap(pulled, "Left the safe zone School");
        waitUntil("the safe zone dialog", () -> dialogShows(pulled, "Left the safe zone School"));

        tap(pulled, "Safe zone");
        Activity safeZones = next();
        waitUntil("the safe zone alarms only", () -> shows(safeZones, "Left the safe zone School"));
        assertTrue(!shows(safeZones, "Authorization code 4321"));
    }
}
