package com.lanlerio.aqsh.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.fun.jxsh.view.SecurityGuardFragment;
import com.lanlerio.aqsh.ui.fun.wifi.frag.WifiAddFragment;
import com.lanlerio.aqsh.ui.fun.wifi.frag.WifiListFragment;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: the old three-period do-not-disturb format, the class-time
 * checks, and the Wi-Fi limits (names, passwords, at most 10 networks, at most 8 guarded ones).
 */
public class SettingsRulesTest extends SettingsTestBase {

    @Test
    public void oldDndFormatRefusesAReversedPeriodAndSendsTheThreePeriods() {
        server.device(DID).put("config", "DC:1");
        Activity a = openFromMenu(R.string.class_mode_title);
        RecyclerView slots = a.findViewById(R.id.recycler_view);
        waitUntil("three periods", () -> slots.getAdapter().getItemCount() == 3);

        rowAt(slots, 1).performClick();
        pickRange(14, 0, 13, 0);
        waitToast(R.string.begin_time_later_than_end_time);
        rowAt(slots, 1).performClick();
        pickRange(14, 0, 15, 30);
        a.findViewById(R.id.btn_ok).performClick();

        waitCommands(cmd("D43", "08:00-12:00", "14:00-15:30", "00:00-00:00"));
        waitUntil("the periods stored", () -> "14:00-15:30".equals(setInfo("dnd2")));
        assertEquals("08:00-12:00", setInfo("dnd1"));
    }

    private static void pickRange(int h1, int m1, int h2, int m2) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        WatchSettingsTest.setTime(d.getWindow().getDecorView(), 0, h1, m1);
        WatchSettingsTest.setTime(d.getWindow().getDecorView(), 1, h2, m2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the picker closed", () -> !d.isShowing()); // its listener runs from the looper
    }

    @Test
    public void classTimesMustBeginBeforeTheyEndAndNotOverlap() {
        server.insert("ScheduleInfo", row("classtime", "08000845-09000945-00000000-00000000-00000000-00000000-00000000-00000000",
                "schedule", "1_1_Math"));
        FragmentActivity a = (FragmentActivity) openFromMenu(R.string.course);
        a.findViewById(R.id.first_btn_next).performClick();
        waitUntil("the timetable", () -> texts(a).contains("Math"));
        rowAt(a.findViewById(R.id.recycler_view_left), 0).findViewById(R.id.item_course_left_label).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        Activity times = next();

        setSlot(times, 1, 10, 0, 9, 0); // period 1 ends before it begins
        times.findViewById(R.id.btn_save).performClick();
        waitToast(R.string.begin_time_cannot_large_than_end_time);

        setSlot(times, 1, 8, 0, 9, 30); // now it runs into period 2 (09:00)
        // The save button takes one tap per 500 ms (real time): tap until this one gets through.
        String overlap = app.getString(R.string.time_slot_error);
        waitUntil("the toast " + overlap, () -> {
            times.findViewById(R.id.btn_save).performClick();
            return overlap.equals(lastToast());
        });
        assertTrue(commands().toString(), commands().isEmpty());
    }

    private void setSlot(Activity times, int row, int h1, int m1, int h2, int m2) {
        rowAt(times.findViewById(R.id.recycler_view), row).performClick();
        Activity slot = next();
        View pickers = slot.findViewById(android.R.id.content);
        WatchSettingsTest.setTime(pickers, 0, h1, m1);
        WatchSettingsTest.setTime(pickers, 1, h2, m2);
        slot.findViewById(R.id.btn_ok).performClick();
        returnResult(times, slot);
    }

    @Test
    public void wifiLimits() {
        server.device(DID).put("config", "JX:1");
        server.insert("WatchWifi", row("ssid", "HomeNet", "bssid", "aa:bb:cc:00:00:01", "connected", "0"));
        FragmentActivity a = (FragmentActivity) openFromMenu(R.string.wifi_settings);
        shown(a, WifiListFragment.class).getView().findViewById(R.id.btn_ok).performClick();
        View add = shown(a, WifiAddFragment.class).getView();
        rowAt(add.findViewById(R.id.swipe_target), 0).performClick();
        EditText name = add.findViewById(R.id.et_name);
        EditText password = add.findViewById(R.id.et_password);
        View ok = add.findViewById(R.id.btn_ok);

        name.setText("Home");
        password.setText("1234567"); // 1..7 characters: refused
        assertFalse(ok.isEnabled());
        password.setText("");       // none is fine
        assertTrue(ok.isEnabled());
        name.setText("家庭网络X");    // 9 GBK bytes
        ok.performClick();
        assertEquals(app.getString(R.string.deviceWifiNameTip), String.valueOf(name.getError()));
        assertTrue(server.table("WifiInfo").isEmpty());
        a.finish();

        for (int i = 0; i < 10; i++) {
            server.insert("WifiInfo", row("wifi_nick_name", "N" + i, "wifi_name", "", "wifi_ssid", "b" + i));
        }
        FragmentActivity b = (FragmentActivity) openFromMenu(R.string.wifi_settings);
        View list = shown(b, WifiListFragment.class).getView();
        RecyclerView saved = list.findViewById(R.id.swipe_target);
        waitUntil("ten networks", () -> saved.getAdapter() != null && saved.getAdapter().getItemCount() == 10);
        list.findViewById(R.id.btn_ok).performClick();
        waitToast(R.string.deviceWifiSizeMustSmallThan10);
        b.finish();

        for (int i = 1; i <= 8; i++) {
            server.insert("JxshInfo", row("num", String.valueOf(i), "wifi", "W" + i, "nick_name", "G" + i));
        }
        FragmentActivity c = (FragmentActivity) openFromMenu(R.string.security_title);
        View guard = shown(c, SecurityGuardFragment.class).getView();
        waitUntil("eight guarded networks", () -> guard.findViewById(R.id.btn_look_setted_wifi).isEnabled());
        guard.findViewById(R.id.btn_setting_wifi).performClick();
        waitToast(R.string.security_max_wifi);
    }
}
