package com.lanlerio.aqsh.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lanlerio.aqsh.activity.old.BmpBloodSettingActivity;
import com.lanlerio.aqsh.ui.common.view.ChartView;
import com.lanlerio.aqsh.ui.fun.health.NewHealthActivity;
import com.lanlerio.aqsh.ui.fun.health.view.HealthActivity;
import com.lanlerio.aqsh.ui.fun.healthweekly.view.WeeklyHistoryActivity;
import com.lanlerio.aqsh.ui.fun.stepcal.view.StepCalculateActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1-3 of the health issue: the daily overview, the weekly charts, blood oxygen by day. */
public class HealthOverviewTest extends HealthTestBase {

    /** Counters are cumulative: the day shows today's minus the last stored day before it. */
    private void stepsOfThreeDays() {
        server.insert("HealthInfo", row("currentday", day(-8, "dd"), "step", 1000, "turnover", 5, "weight", 60,
                "stepover", 70, "createtime", day(-8) + " 22:00:00"));
        server.insert("HealthInfo", row("currentday", day(-2, "dd"), "step", 3000, "turnover", 20, "weight", 60,
                "stepover", 70, "createtime", day(-2) + " 22:00:00"));
        server.insert("HealthInfo", row("currentday", day(-1, "dd"), "step", 4500, "turnover", 26, "weight", 60,
                "stepover", 70, "createtime", day(-1) + " 22:00:00"));
        server.insert("HealthInfo", row("currentday", day(0, "dd"), "step", 8300, "turnover", 46, "weight", 60,
                "stepover", 70, "createtime", day(0) + " 00:10:00"));
    }

    @Test
    public void dailyOverviewShowsTheDayAndItsTilesOpenTheirScreens() {
        watchFlags("HR:1_HH:1_XY:2_BO:1");
        stepsOfThreeDays();
        server.insert("BpInfo", row("pcp", 118, "pdp", 76, "pm", 70, "createtime", day(0) + " 00:05:00"));
        server.insert("BpOxyInfo", row("oxy", 98, "c_time", day(0) + " 00:06:00", "createtime", day(0) + " 00:06:00"));

        Activity a = openFromMenu(R.string.health_title);
        assertTrue(a instanceof HealthActivity);
        waitUntil("the day's readings", () -> "3800".equals(text(a, R.id.health_tv_walk_data))
                && "70".equals(text(a, R.id.health_tv_beat_blood_data)) && "98".equals(text(a, R.id.health_tv_o_data)));
        // 3800 steps of 70 cm: 2660 m and 3800 x 60 kg x 70 x 0.00001 x 1.036 kcal; 46 - 26 turns in bed.
        assertEquals("2660", text(a, R.id.health_tv_meter_data));
        assertEquals("165.3K", text(a, R.id.health_tv_calorie_data));
        assertEquals("20", text(a, R.id.health_tv_sleep_data));
        // A blood-pressure watch (XY 2) shows its pulse in the pressure tile instead of a heart-rate tile.
        assertEquals(View.GONE, a.findViewById(R.id.health_group_05).getVisibility());

        a.findViewById(R.id.layout_walk).performClick();
        assertEquals(StepCalculateActivity.class.getName(), nextIntent().getComponent().getClassName());
        a.findViewById(R.id.health_group_06).performClick();
        Intent pressure = nextIntent();
        assertEquals(BmpBloodSettingActivity.class.getName(), pressure.getComponent().getClassName());
        assertEquals(3, pressure.getIntExtra("type", 0));
    }

    @Test
    public void weeklyChartsShowEachDaysAmount() {
        watchFlags("HR:1_HH:1");
        stepsOfThreeDays();
        Activity health = openFromMenu(R.string.health_title);
        health.findViewById(R.id.btn_weekly_data).performClick();
        Activity a = next();
        assertTrue(a instanceof WeeklyHistoryActivity);

        ChartView walk = a.findViewById(R.id.weekly_cv_walk);
        waitUntil("the week's steps", () -> drawn(walk).contains(day(0, "dd")));
        // Daily amounts: 3000-1000, 4500-3000, 8300-4500; today's is the headline.
        List<String> texts = drawn(walk);
        assertTrue(texts.toString(), texts.containsAll(List.of("2000", "1500", "3800", day(-2, "dd"), day(-1, "dd"))));
        assertTrue(texts.toString(), texts.contains(a.getString(R.string.weekly_avg) + "2433"));
        assertTrue(drawn(a.findViewById(R.id.weekly_cv_sleep)).containsAll(List.of("15", "6", "20")));
    }

    @Test
    public void bloodOxygenDayByDay() {
        watchFlags("HR:1_BO:1");
        server.insert("BpOxyInfo", row("oxy", 97, "c_time", day(0) + " 00:01:00", "createtime", day(0) + " 00:01:00"));
        server.insert("BpOxyInfo", row("oxy", 99, "c_time", day(0) + " 00:02:00", "createtime", day(0) + " 00:02:00"));
        server.insert("BpOxyInfo", row("oxy", 95, "c_time", day(-1) + " 21:30:00", "createtime", day(-1) + " 21:30:00"));
        Activity health = openFromMenu(R.string.health_title);
        health.findViewById(R.id.health_group_07).performClick();
        Activity a = next();
        assertTrue(a instanceof NewHealthActivity);

        waitUntil("today's readings", () -> texts(a).containsAll(List.of("00:01", "00:02")));
        assertEquals("97", text(a, R.id.tv_value));
        assertFalse(a.findViewById(R.id.btn_pick).isEnabled());

        a.findViewById(R.id.btn_pre).performClick();
        waitUntil("yesterday's reading", () -> texts(a).contains("21:30"));
        assertEquals("95", text(a, R.id.tv_value));
        assertEquals(day(-1), text(a, R.id.tv_date));
        assertTrue(a.findViewById(R.id.btn_pick).isEnabled());
        assertTrue(a.findViewById(R.id.btn_next).isEnabled());
    }

    /** The texts the chart draws (headline, average, values and days). */
    private static List<String> drawn(View chart) {
        List<String> out = new ArrayList<>();
        chart.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }
}
