package com.lanlerio.aqsh.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanlerio.aqsh.ui.fun.datetimepicker.PickTimeActivity;
import com.lanlerio.aqsh.ui.fun.sleepcal.view.SleepCalculateActivity;
import com.lanlerio.aqsh.ui.fun.stepcal.view.StepCalculateActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: step counting and sleep settings, opened from the overview's tiles. */
public class HealthSettingsTest extends HealthTestBase {

    private Activity openSetting(int tile) {
        watchFlags("HR:1_HH:1");
        server.insert("HealthSet", row("weight", 60, "stepover", 70, "stepopen", 2, "steptime1", "08:00-12:00",
                "sleepopen", 1, "sleeptime", "22:00-07:00"));
        Activity health = openFromMenu(R.string.health_title);
        health.findViewById(tile).performClick();
        return next();
    }

    private static Map<String, Object> healthSet() {
        return server.table("HealthSet").get(0);
    }

    /** Types into the input dialog now showing and taps its OK button. */
    private static void enter(Activity a, String value) {
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = findEdit(d.getWindow().getDecorView());
        assertNotNull(field);
        field.setText(value);
        find(d.getWindow().getDecorView(), a.getString(R.string.ok)).performClick();
    }

    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void stepCountingGoesToTheWatchThenTheServer() {
        Activity a = openSetting(R.id.layout_walk);
        assertTrue(a instanceof StepCalculateActivity);
        CompoundButton on = a.findViewById(R.id.switch_compat);
        waitUntil("the settings", () -> "70".equals(text(a, R.id.step_cal_tv_step_length)) && on.isChecked());
        assertEquals("60", text(a, R.id.step_cal_tv_weight));
        assertEquals("08:00-12:00", text(a, R.id.step_cal_tv_time_slot));

        // Off: the watch gets three empty slots first, then the server the switch.
        a.findViewById(R.id.layout_step_cb).performClick();
        waitUntil("the switch saved", () -> "1".equals(healthSet().get("stepopen")) && !on.isChecked());
        String order = server.commands(DID).get(0);
        assertTrue(order, order.contains("com=D32") && order.contains("param1=00%3A00-00%3A00"));

        // Step length 10-99: 5 is refused in the dialog, 75 is stored.
        a.findViewById(R.id.layout_step_length).performClick();
        enter(a, "5");
        assertEquals("70", healthSet().get("stepover"));
        enter(a, "75");
        waitUntil("the step length saved", () -> "75".equals(healthSet().get("stepover")));
        waitUntil("the step length shown", () -> "75".equals(text(a, R.id.step_cal_tv_step_length)));
    }

    @Test
    public void sleepSlotAndSwitchAreStored() {
        Activity a = openSetting(R.id.layout_sleep);
        assertTrue(a instanceof SleepCalculateActivity);
        CompoundButton on = a.findViewById(R.id.switch_compat);
        waitUntil("the slot", () -> "22:00-07:00".equals(text(a, R.id.sleep_cal_tv_time_slot)));
        assertFalse(on.isChecked());

        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitUntil("the switch saved", () -> "2".equals(healthSet().get("sleepopen")) && on.isChecked());

        a.findViewById(R.id.layout_sleep_cal_time_slot).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("22:00", ((android.widget.TextView) d.findViewById(R.id.sleep_time_slot_begin)).getText().toString());
        d.findViewById(R.id.sleep_time_slot_begin).performClick();
        Intent pick = nextIntent();
        assertEquals(PickTimeActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("22", pick.getStringExtra("request_hour"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", "21:30"));
        d.findViewById(R.id.btn_ok).performClick();
        waitUntil("the slot saved", () -> "21:30-07:00".equals(healthSet().get("sleeptime")));
        waitUntil("the slot shown", () -> "21:30-07:00".equals(text(a, R.id.sleep_cal_tv_time_slot)));
    }
}
