package com.lanlerio.aqsh.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.common.dialog.SgPromptDialog;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The watch's schedules and switches: do-not-disturb, class timetable, SMS alerts,
 * feature switches, timed on/off and work mode, each from the app's start (login, then the home
 * page's device menu) against the server stand-in.
 */
public class WatchSettingsTest extends SettingsTestBase {

    @Test
    public void dndNewFormatSlotWithWeekdaysIsSaved() {
        Activity a = openFromMenu(R.string.class_mode_title); // the seed watch has DC:2, the four-slot format
        RecyclerView slots = a.findViewById(R.id.recycler_view);
        waitUntil("four slots", () -> slots.getAdapter().getItemCount() == 4);

        rowAt(slots, 0).performClick();
        Activity pick = next();
        ((WheelView) pick.findViewById(R.id.hour)).setCurrentItem(8);
        ((WheelView) pick.findViewById(R.id.hour2)).setCurrentItem(11);
        ((WheelView) pick.findViewById(R.id.min2)).setCurrentItem(30);
        ViewGroup days = pick.findViewById(R.id.layout);
        for (int i = 0; i < 5; i++) {
            days.getChildAt(i).performClick(); // Monday .. Friday
        }
        pick.findViewById(R.id.btn_ok).performClick();
        returnResult(a, pick);
        a.findViewById(R.id.btn_ok).performClick();

        waitUntil("the slot saved", () -> "08:00-11:30-0111110".equals(setInfo("new_dnd1")));
        assertEquals("2", setInfo("new_dnd1_open"));
        assertEquals("00:00-00:00-0000000", setInfo("new_dnd2"));
        assertTrue(texts(a).toString(), texts(a).contains(app.getString(R.string.clock_weekday)));
    }

    @Test
    public void timetableCourseAndClassTimeGoToTheWatchAndTheServer() {
        FragmentActivity a = (FragmentActivity) openFromMenu(R.string.course);
        a.findViewById(R.id.first_btn_next).performClick(); // the one-time guide
        rowAt(a.findViewById(R.id.recycler_view), 0).performClick(); // Monday, period 1
        SgPromptDialog prompt = shown(a, SgPromptDialog.class);
        ((EditText) prompt.getView().findViewById(R.id.tv_tip)).setText("Math");
        prompt.getView().findViewById(R.id.btn_ok).performClick();

        String blank = "00000000-00000000-00000000-00000000-00000000-00000000-00000000-00000000";
        waitCommands(cmd("D79", blank, StringUtils.encode("1_1_Math")));
        waitUntil("the timetable stored", () -> !server.table("ScheduleInfo").isEmpty());
        assertEquals("1_1_Math", server.table("ScheduleInfo").get(0).get("schedule"));

        // Class times: the period label's popup opens the list of the eight periods.
        waitUntil("the timetable read back", () -> texts(a).contains("Math"));
        rowAt(a.findViewById(R.id.recycler_view_left), 0).findViewById(R.id.item_course_left_label).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        Activity times = next();
        rowAt(times.findViewById(R.id.recycler_view), 1).performClick(); // period 1
        Activity slot = next();
        View pickers = slot.findViewById(android.R.id.content);
        setTime(pickers, 0, 8, 0);
        setTime(pickers, 1, 8, 45);
        slot.findViewById(R.id.btn_ok).performClick();
        returnResult(times, slot);
        times.findViewById(R.id.btn_save).performClick();

        waitCommands(cmd("D79", blank, StringUtils.encode("1_1_Math")),
                cmd("D79", "08000845" + blank.substring(8), StringUtils.encode("1_1_Math")));
        waitUntil("the class time stored", () -> String.valueOf(server.table("ScheduleInfo").get(0).get("classtime")).startsWith("08000845-"));
    }

    /** Sets the index-th TimePicker under the view. */
    static void setTime(View root, int index, int hour, int minute) {
        java.util.List<TimePicker> found = new java.util.ArrayList<>();
        collectPickers(root, found);
        found.get(index).setHour(hour);
        found.get(index).setMinute(minute);
    }

    private static void collectPickers(View v, java.util.List<TimePicker> out) {
        if (v instanceof TimePicker) {
            out.add((TimePicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectPickers(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void smsAlertsSendTheOrdersThenTheSetting() {
        server.device(DID).put("config", "FL:1");
        Activity a = openFromMenu(R.string.message_remind);
        EditText phone = a.findViewById(R.id.et_phone);
        waitUntil("the watch's setting", () -> "13800000002".equals(phone.getText().toString()));

        a.findViewById(R.id.iv_contact).performClick(); // picking asks the contacts for a phone number
        assertEquals(Intent.ACTION_PICK, nextIntent().getAction());

        phone.setText("13900000003");
        a.findViewById(R.id.layout_battery).performClick(); // on (stored 2) -> off
        a.findViewById(R.id.layout_remove1).performClick(); // off (stored 1) -> on
        a.findViewById(R.id.btn_ok).performClick();

        waitCommands(cmd("D14", "13900000003"), cmd("D15", 1), cmd("D16", 2), cmd("D17", 2));
        waitUntil("the setting stored", () -> "13900000003".equals(setInfo("centernumber")));
        assertEquals("1", setInfo("batteryopen"));
        assertEquals("2", setInfo("sosopen"));
        assertEquals("2", setInfo("removeopen"));
    }

    private static String switchStatus(String type) {
        for (Map<String, Object> r : server.table("DeviceSwitch")) {
            if (DID.equals(r.get("did")) && type.equals(String.valueOf(r.get("type")))) {
                return String.valueOf(r.get("status"));
            }
        }
        return null;
    }

    @Test
    public void featureSwitchesLoadAndSaveWithTheMode() {
        server.device(DID).put("config", "WX:1_QQ:1");
        server.insert("DeviceSwitch", row("type", "3", "status", "0"));
        server.insert("DeviceSwitch", row("type", "10", "status", "2"));
        Activity a = openFromMenu(R.string.toggle_settings);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        CompoundButton wechat = rowAt(list, 0).findViewById(R.id.switch_compat);
        waitUntil("the stored statuses", () -> !wechat.isChecked());

        wechat.performClick();
        a.findViewById(R.id.btn_ok).performClick();

        waitUntil("the switches stored", () -> "1".equals(switchStatus("3")));
        assertEquals("1", switchStatus("5"));
        assertEquals("2", switchStatus("10")); // the mode loaded is sent back
    }

    @Test
    public void removalSwitchSavesTheWatchsPushSetting() {
        server.device(DID).put("config", "FL:1");
        Activity a = openFromMenu(R.string.toggle_settings);
        CompoundButton removal = rowAt(a.findViewById(R.id.swipe_target), 0).findViewById(R.id.switch_compat);
        waitUntil("the stored push setting (on)", removal::isChecked);

        removal.performClick();
        a.findViewById(R.id.btn_ok).performClick();

        waitUntil("the push setting stored", () -> "1".equals(setInfo("pushopen")));
        assertEquals(DID, setInfo("did"));
        assertEquals("101", setInfo("did_id"));
    }

    @Test
    public void timedOnOffAndWorkMode() {
        server.insert("DidOnOffInfo", row("type", "1", "num", "1", "status", "0", "hour", "7", "mint", "0", "week", "0111110"));
        Activity a = openFromMenu(R.string.onoff);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        View first = rowAt(list, 0);
        assertEquals(app.getString(R.string.onoff_type_on), ((TextView) first.findViewById(R.id.label)).getText().toString());
        assertEquals("07:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        first.findViewById(R.id.switch_compat).performClick();
        waitUntil("switched on", () -> "1".equals(String.valueOf(server.table("DidOnOffInfo").get(0).get("status"))));
        a.finish();

        Activity mode = openFromMenu(R.string.setting_workmode);
        EditText minutes = mode.findViewById(R.id.et_interval);
        waitUntil("the interval read", () -> "10".equals(minutes.getText().toString())); // 600 s
        minutes.setText("5");
        mode.findViewById(R.id.btn_ok).performClick();
        waitUntil("the interval stored", () -> "300".equals(setInfo("upinterval")));
    }
}
