package com.lanlerio.aqsh.health;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlerio.aqsh.temp.autoMeasure.AutoMeasureActivity;
import com.lanlerio.aqsh.temp.tempAlarm.TempExceptionAlarmActivity;
import com.lanlerio.aqsh.temp.tempChange.TemperatureFormatChangeActivity;
import com.lanlerio.aqsh.temp.tempMeasure.TemperatureMeasureActivity;
import com.lanlerio.aqsh.temp.tempOriginal.TemperatureActivity;
import com.lanlerio.aqsh.temp.tempSetting.TempSettingActivity;
import com.lanlerio.aqsh.temp.tempTimer.TempTimerActivity;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: body temperature (the measuring screen with its settings, and the older reading history). */
public class TemperatureTest extends HealthTestBase {

    @Test
    public void remoteMeasureSendsTheOrderThenPollsForTheReading() {
        watchFlags("HR:1_BT:2");
        server.insert("BodytempNewInfo", row("bt", "36.5", "type", 0, "c_time", day(0) + " 00:01:00"));
        Activity a = openFromMenu(R.string.temp_title);
        assertTrue(a instanceof TemperatureMeasureActivity);
        waitUntil("the reading", () -> texts(a).contains(a.getString(R.string.temp_new_temp_result, "36.5")));
        // The start's own timers ran on the real clock; the polling runs on this one.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            View measure = a.findViewById(R.id.act_temp_remote_measure);
            measure.performClick();
            // Accepted: the screen waits for the watch (and its polling is set on the clock).
            String wait = a.getString(R.string.temp_new_temp_please_wait);
            waitUntil("the wait", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wait) != null);
            assertEquals(1, server.commands(DID).size());
            assertTrue(server.commands(DID).get(0), server.commands(DID).get(0).contains("com=D185"));
            assertFalse(measure.isEnabled());

            // The watch uploads its reading; the screen asks again every 30 s.
            server.insert("BodytempNewInfo", row("bt", "38.2", "type", 1, "c_time", day(0) + " 00:05:00"));
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            String high = a.getString(R.string.temp_new_temp_result, "38.2");
            waitUntil("the new reading", () -> texts(a).contains(high) && measure.isEnabled());
            assertEquals(ContextCompat.getColor(a, R.color.red_ff4),
                    ((TextView) find(a.getWindow().getDecorView(), high)).getCurrentTextColor());
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void historyInCelsiusThenFahrenheit() {
        watchFlags("HR:1_BT:1");
        server.insert("BodyTempLog", row("bt", "36.6", "create_time", day(0) + " 00:01:00"));
        server.insert("BodyTempLog", row("bt", "37.5", "create_time", day(0) + " 00:02:00"));
        Activity a = openFromMenu(R.string.temp_title);
        assertTrue(a instanceof TemperatureActivity);
        String high = a.getString(R.string.temp_temp, "37.5");
        waitUntil("the readings", () -> texts(a).contains(high) && texts(a).contains(a.getString(R.string.temp_temp, "36.6")));
        assertEquals(ContextCompat.getColor(a, R.color.red),
                ((TextView) find(a.getWindow().getDecorView(), high)).getCurrentTextColor());

        a.findViewById(R.id.title_right_iv).performClick();
        Intent open = nextIntent();
        Activity unit = start(TemperatureFormatChangeActivity.class, open);
        unit.findViewById(R.id.act_temp_rb_f).performClick();
        waitUntil("the unit saved", unit::isFinishing);
        shadowOf(a).receiveResult(open, shadowOf(unit).getResultCode(), shadowOf(unit).getResultIntent());
        // 37.5 C = 99.5 F, 36.6 C = 97.9 F
        waitUntil("Fahrenheit", () -> texts(a).contains(a.getString(R.string.temp_temp_f, "99.5"))
                && texts(a).contains(a.getString(R.string.temp_temp_f, "97.9")));
    }

    /** Opens the measuring screen's settings menu. */
    private Activity openSettings() {
        watchFlags("HR:1_BT:2_TM:1_BW:1");
        Activity m = openFromMenu(R.string.temp_title);
        m.findViewById(R.id.title_right_iv).performClick();
        Activity s = next();
        assertTrue(s instanceof TempSettingActivity);
        return s;
    }

    /** Taps the settings row with this title until it opens its screen (the first needs the server's answer). */
    private Activity openRow(Activity settings, int titleRes) {
        String title = settings.getString(titleRes);
        Intent[] open = new Intent[1];
        waitUntil(title, () -> {
            View row = find(settings.getWindow().getDecorView(), title);
            if (row != null) {
                row.performClick();
            }
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null && i.getComponent() == null) {
                // another app's screen (e.g. a settings page) is passed over
            }
            return (open[0] = i) != null;
        });
        return start(classOf(open[0]), open[0]);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent i) {
        try {
            return (Class<Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, Object> stored(String table) {
        return server.table(table).get(0);
    }

    @Test
    public void autoMeasureAndAlarmSettingsAreStored() {
        server.insert("BodytempSetInfo", row("open", 1, "hours", 4));
        server.insert("BodytempWarnSetInfo", row("lowbt", "35.0", "highbt", "38.0", "open", 1, "type", 0, "tel", "13800000009"));
        Activity s = openSettings();

        Activity auto = openRow(s, R.string.temp_new_auto_measure);
        assertTrue(auto instanceof AutoMeasureActivity);
        assertEquals(auto.getString(R.string.temp_new_temp_hour_measure, 4), text(auto, R.id.act_temp_measure_tv_timer_time));
        auto.findViewById(R.id.act_temp_measure_setting_time).performClick();
        auto.findViewById(R.id.lib_tv_right).performClick();
        waitUntil("auto measure off", () -> "0".equals(stored("BodytempSetInfo").get("open")) && auto.isFinishing());

        Activity alarm = openRow(s, R.string.temp_new_temp_exception_alarm);
        assertTrue(alarm instanceof TempExceptionAlarmActivity);
        waitUntil("the bounds", () -> alarm.getString(R.string.temp_temp, "38.0").equals(text(alarm, R.id.act_temp_tv_high_setting)));
        assertEquals(alarm.getString(R.string.temp_temp, "35.0"), text(alarm, R.id.act_temp_tv_lower_setting));
        EditText phone = alarm.findViewById(R.id.act_temp_et_phone);
        phone.setText("12ab");
        alarm.findViewById(R.id.lib_tv_right).performClick();
        assertEquals(alarm.getString(R.string.phone_format_error), lastToast());
        phone.setText("13900000000");
        // confirming a bound in its popup keeps the typed number
        alarm.findViewById(R.id.act_temp_tv_lower_setting).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_temp_tv_sure).performClick();
        alarm.findViewById(R.id.lib_tv_right).performClick();
        waitUntil("the alarm saved", () -> "13900000000".equals(stored("BodytempWarnSetInfo").get("tel")) && alarm.isFinishing());
        assertEquals("35.0", stored("BodytempWarnSetInfo").get("lowbt"));
    }

    /** The interval picker opens on the stored interval (the item in its middle). */
    @Test
    public void autoMeasurePickerOpensOnTheStoredInterval() {
        server.insert("BodytempSetInfo", row("open", 1, "hours", 4));
        Activity auto = openRow(openSettings(), R.string.temp_new_auto_measure);
        auto.findViewById(R.id.act_temp_measure_rl_time_setting).performClick();
        WheelView wheel = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_temp_wheel_set_timer_time);
        assertEquals(auto.getString(R.string.temp_new_temp_hour_measure, 4),
                wheel.getAdapter().getItem(wheel.getCurrentItem()));
    }

    @Test
    public void timedMeasureAddsATimer() {
        Activity s = openSettings();
        Activity timers = openRow(s, R.string.temp_new_temp_setting_timer_measure);
        assertTrue(timers instanceof TempTimerActivity);
        View set = timers.findViewById(R.id.temp_item_tv_setting_timer);
        waitUntil("the empty slots", set::isShown);
        set.performClick();
        Intent open = nextIntent();
        Activity setting = start(classOf(open), open);
        setting.findViewById(R.id.act_temp_check_once).performClick();
        setting.findViewById(R.id.act_temp_save).performClick();
        shadowOf(timers).receiveResult(open, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        waitUntil("the timer stored", () -> server.table("BodytempTimeSetInfo").size() == 1);
        Map<String, Object> timer = stored("BodytempTimeSetInfo");
        assertEquals("00:00", timer.get("time"));
        assertEquals("1", timer.get("type"));
        assertEquals("1", timer.get("open"));
        waitUntil("the timer shown", () -> texts(timers).contains("00:00"));
    }
}
