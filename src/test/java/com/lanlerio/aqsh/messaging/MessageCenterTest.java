package com.lanlerio.aqsh.messaging;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.cache.db.dao.AlarmInfoDao;
import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.msgCenter.msgType.AlarmInfoActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
