package com.lanlerio.aqsh.health;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.activity.old.BloodPressureHistoryActivity;
import com.lanlerio.aqsh.activity.old.BmpBloodSettingActivity;
import com.lanlerio.aqsh.activity.old.BpmBloodPressureActivity;
import com.lanlerio.aqsh.ui.fun.bpmhistory.view.impl.BpmHistoryActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 4-6: heart rate and blood pressure of a day, the pressure list and the heart-rate history. */
public class HeartRateBloodPressureTest extends HealthTestBase {

    /** Opens the overview's heart-rate (group 05) or pressure (group 06) tile. */
    private Activity openTile(int tile) {
        Activity health = openFromMenu(R.string.health_title);
        waitUntil("the tile", () -> health.findViewById(tile).isShown());
        health.findViewById(tile).performClick();
        Activity a = next();
        assertTrue(a instanceof BmpBloodSettingActivity);
        return a;
    }

    @Test
    public void pressureWatchShowsItsLatestReadingAndMeasuresOnRequest() {
        watchFlags("HR:1_XY:2_CL:1");
        server.insert("BpInfo", row("pcp", 120, "pdp", 80, "pm", 66, "createtime", day(0) + " 00:01:00"));
        server.insert("BpInfo", row("pcp", 135, "pdp", 88, "pm", 104, "createtime", day(0) + " 00:02:00"));
        Activity a = openTile(R.id.health_group_06);

        waitUntil("the latest reading", () -> "104".equals(text(a, R.id.tv_data)));
        assertEquals("135", text(a, R.id.tv_max_pressure));
        assertEquals("88", text(a, R.id.tv_min_pressure));
        assertEquals(a.getString(R.string.higher), text(a, R.id.tv_quality));

        a.findViewById(R.id.start).performClick();
        waitUntil("the measure order", () -> server.commands(DID).size() == 1);
        assertTrue(server.commands(DID).get(0), server.commands(DID).get(0).contains("com=D33"));
        waitUntil("the toast", () -> a.getString(R.string.send_success).equals(lastToast()));
    }

    /** Watches of the older kind (XY 1): the heart-rate and pressure pages ask the background service. */
    @Test
    public void olderWatchPagesGetTodaysReadingsAndTheDaysPressureList() {
        watchFlags("HR:1_XY:1");
        server.insert("BpmInfo", row("bpm", 112, "createtime", day(0) + " 00:03:00"));
        server.insert("BpxyInfo", row("pcp", 118, "pdp", 78, "createtime", day(0) + " 00:01:00"));
        server.insert("BpxyInfo", row("pcp", 145, "pdp", 92, "createtime", day(0) + " 00:02:00"));
        runActionService();
        Activity health = openFromMenu(R.string.health_title);
        waitUntil("the tiles", () -> health.findViewById(R.id.health_group_05).isShown());
        health.findViewById(R.id.health_group_05).performClick();
        Activity heart = next();
        waitUntil("today's heart rate", () -> "112".equals(text(heart, R.id.tv_data)));
        assertEquals(heart.getString(R.string.higher), text(heart, R.id.tv_quality));
        heart.finish();

        health.findViewById(R.id.health_group_06).performClick();
        Activity pressure = next();
        waitUntil("today's latest pressure", () -> "145".equals(text(pressure, R.id.tv_max_pressure)));
        assertEquals("92", text(pressure, R.id.tv_min_pressure));
        pressure.findViewById(R.id.setting).performClick();
        Activity a = next();
        assertTrue(a instanceof BloodPressureHistoryActivity);
        waitUntil("the day's readings", () -> texts(a).containsAll(List.of("00:01", "118", "78", "00:02", "145", "92")));
        int high = ContextCompat.getColor(a, R.color.red_700);
        assertEquals(high, ((TextView) find(a.getWindow().getDecorView(), "145")).getCurrentTextColor());
        assertTrue(high != ((TextView) find(a.getWindow().getDecorView(), "118")).getCurrentTextColor());
    }

    @Test
    public void pressureListOfADayIsColourCoded() {
        watchFlags("HR:1_XY:2");
        server.insert("BpInfo", row("pcp", 120, "pdp", 80, "pm", 66, "createtime", day(0) + " 00:01:00"));
        server.insert("BpInfo", row("pcp", 150, "pdp", 95, "pm", 90, "createtime", day(0) + " 00:02:00"));
        server.insert("BpInfo", row("pcp", 110, "pdp", 70, "pm", 60, "createtime", day(-1) + " 12:00:00"));
        Activity pressure = openTile(R.id.health_group_06);
        waitUntil("the pressure page", () -> pressure.findViewById(R.id.setting) != null);
        pressure.findViewById(R.id.setting).performClick();
        Activity a = next();
        assertTrue(a instanceof BpmBloodPressureActivity);

        waitUntil("the day's readings", () -> texts(a).containsAll(List.of("00:01", "00:02", "150", "95")));
        assertTrue(texts(a).toString(), !texts(a).contains("110"));
        int normal = ContextCompat.getColor(a, R.color.home_tab_bar_background);
        int high = ContextCompat.getColor(a, R.color.red_400);
        assertEquals(normal, ((TextView) find(a.getWindow().getDecorView(), "120")).getCurrentTextColor());
        assertEquals(high, ((TextView) find(a.getWindow().getDecorView(), "150")).getCurrentTextColor());
        assertEquals(high, ((TextView) find(a.getWindow().getDecorView(), "95")).getCurrentTextColor());

        a.findViewById(R.id.pre_date).performClick();
        waitUntil("yesterday's reading", () -> texts(a).contains("110") && !texts(a).contains("150"));
    }

    @Test
    public void heartRateHistoryComesInPagesOfTen() {
        watchFlags("HR:1");
        for (int i = 1; i <= 12; i++) {
            server.insert("BpmInfo", row("bpm", 60 + i, "createtime", day(0) + String.format(" 00:%02d:00", i)));
        }
        server.insert("BpmInfo", row("bpm", 0, "createtime", day(0) + " 00:20:00"));
        Activity heart = openTile(R.id.health_group_05);
        waitUntil("the heart-rate page", () -> heart.findViewById(R.id.setting) != null);
        heart.findViewById(R.id.setting).performClick();
        BpmHistoryActivity a = (BpmHistoryActivity) next();
        RecyclerView list = a.findViewById(R.id.bpm_history_recycler_view);

        // The newest ten, a reading of 0 left out.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 9);
        waitUntil("the rows", () -> texts(a).contains(String.format(a.getString(R.string.bpm_setting_value_format), 72)));
        a.onLoad();
        waitUntil("the older page", () -> list.getAdapter().getItemCount() == 12);
        server.insert("BpmInfo", row("bpm", 80, "createtime", day(0) + " 00:30:00"));
        a.onRefresh();
        waitUntil("the new reading on top", () -> list.getAdapter().getItemCount() == 13);
        assertEquals(String.format(a.getString(R.string.bpm_setting_value_format), 80),
                ((TextView) list.getChildAt(0).findViewById(R.id.bpm_history_item_data)).getText().toString());
    }
}
