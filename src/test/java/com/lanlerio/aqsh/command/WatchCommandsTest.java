package com.lanlerio.aqsh.command;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each job from the app's start (login, then the home page's device menu) against the
 * server stand-in, checking what the watch was sent and what the user sees.
 */
public class WatchCommandsTest extends WatchTestBase {

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private String switchStatus(String type) {
        for (Map<String, Object> r : server.table("DeviceSwitch")) {
            if (DID.equals(r.get("did")) && type.equals(String.valueOf(r.get("type")))) {
                return String.valueOf(r.get("status"));
            }
        }
        return null;
    }

    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Lays the list out and returns the row at this position. */
    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void nightModeSendsEverySwitchWithTheNightFlag() {
        server.device(DID).put("config", "WX:1_QQ:1");
        Activity a = openFromMenu(R.string.night_mode);
        Switch night = a.findViewById(R.id.switch_night);
        waitUntil("the switches loaded (no night flag stored: on)", night::isChecked);

        night.performClick();

        waitUntil("the switches stored", () -> "0".equals(switchStatus("10")));
        assertEquals("1", switchStatus("3"));
        assertEquals("1", switchStatus("5"));
        assertTrue(!night.isChecked());
    }

    @Test
    public void alarmClockIsSentAndARepeatIsRefused() {
        Activity a = openFromMenu(R.string.device_alarm);
        ((WheelView) a.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) a.findViewById(R.id.wv_min)).setCurrentItem(30);
        a.findViewById(R.id.tv_diy).performClick();
        day(a, 0).performClick(); // Monday
        a.findViewById(R.id.btn_ok).performClick();

        waitCommands(cmd("D30", 1, "07:30", 2, 3, "0100000"));
        waitUntil("the screen closed", a::isFinishing);
        Map<String, Object> clocks = server.table("ClockInfo").get(0);
        assertEquals("07:30", clocks.get("clock1"));
        assertEquals("0100000", clocks.get("clock1week"));

        // The same clock again goes to slot 2 and is refused before anything is sent.
        Activity b = openFromMenu(R.string.device_alarm);
        ((WheelView) b.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) b.findViewById(R.id.wv_min)).setCurrentItem(30);
        b.findViewById(R.id.tv_diy).performClick();
        day(b, 0).performClick();
        b.findViewById(R.id.btn_ok).performClick();
        waitToast(R.string.clock_can_not_repeat);
        assertEquals(1, commands().size());
    }

    @Test
    public void alarmClockWithEverySlotSetEditsTheFirstClock() {
        server.insert("ClockInfo", row("did", DID, "clock1", "06:45", "clock1type", 2, "clock1week", "", "clock1open", 2,
                "clock2", "07:00", "clock2type", 1, "clock2week", "", "clock2open", 2,
                "clock3", "08:00", "clock3type", 1, "clock3week", "", "clock3open", 2));
        Activity a = openFromMenu(R.string.device_alarm);
        assertEquals(6, ((WheelView) a.findViewById(R.id.wv_hour)).getCurrentItem());
        assertEquals(45, ((WheelView) a.findViewById(R.id.wv_min)).getCurrentItem());
        assertTrue(a.findViewById(R.id.tv_daily).isSelected());
    }

    /** The day toggles, Monday to Sunday. */
    private static View day(Activity a, int i) {
        return ((android.view.ViewGroup) a.findViewById(R.id.layout)).getChildAt(i);
    }

    @Test
    public void profileModeIsSent() {
        Activity a = openFromMenu(R.string.profile_title);
        a.findViewById(R.id.layout_3).performClick();
        a.findViewById(R.id.btn_ok).performClick();

        waitCommands(cmd("D18", 3));
        waitToast(R.string.send_successfully);
    }

    @Test
    public void shutdownPowerOnAndFactoryResetAskFirst() {
        int[] entries = {R.string.setting_shutdown, R.string.app_remote_open, R.string.factory_default1};
        String[] codes = {"D19", "D20", "D21"};
        for (int i = 0; i < 3; i++) {
            Activity a = openFromMenu(entries[i]);
            a.findViewById(R.id.btn_ok).performClick();
            assertEquals(i, commands().size()); // nothing before the confirmation
            waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            final int n = i + 1;
            waitUntil("command " + codes[i], () -> commands().size() == n);
            assertTrue(commands().get(i), commands().get(i).startsWith(cmd(codes[i])));
            waitToast(R.string.send_successfully);
            a.finish();
        }
    }

    @Test
    public void timeZoneAndWatchLanguageAreSent() {
        Activity zone = openFromMenu(R.string.timezone_selection);
        RecyclerView zones = zone.findViewById(R.id.act_timezone_rv_list);
        touch(rowAt(zones, 8).findViewById(R.id.check)); // East:GMT+8:00
        zone.findViewById(R.id.act_timezone_select_btn_confirm).performClick();
        waitCommands(cmd("D22", "8.0"));
        waitToast(R.string.send_success);
        zone.finish();

        Activity lang = openFromMenu(R.string.language_selection);
        RecyclerView langs = lang.findViewById(R.id.act_lang_select_rv_list);
        touch(rowAt(langs, 4).findViewById(R.id.check)); // Français, code 5
        lang.findViewById(R.id.act_lang_select_btn_confirm).performClick();
        waitCommands(cmd("D22", "8.0"), cmd("D26", 5));
        waitToast(R.string.send_success);
    }

    @Test
    public void languageAndTimeZoneTogether() {
        server.device(DID).put("config", "LG:1+5");
        Activity a = openFromMenu(R.string.language_timezone);
        RecyclerView zones = a.findViewById(R.id.recycler_view);
        touch(rowAt(zones, 8).findViewById(R.id.check)); // East:GMT+8:00
        ((android.widget.Spinner) a.findViewById(R.id.spinner)).setSelection(4); // Français, code 5
        a.findViewById(R.id.submit).performClick();
        waitCommands(cmd("D23", 5, "8.0"));
        waitToast(R.string.send_successfully);
    }

    @Test
    public void sosNumbersAreSentAndSavedThenTheHighServiceOpens() {
        server.user(ACCOUNT).put("app_config", "hsfyjfw-1");
        Activity a = openFromMenu(R.string.setting_sos);
        TextView high = a.findViewById(R.id.lib_tv_right);
        EditText sos1 = a.findViewById(R.id.edit_text1);
        waitUntil("the watch's settings", () -> "13800000002".equals(sos1.getText().toString()));
        waitUntil("the IMEI known", () -> high.getVisibility() == View.VISIBLE);
        sos1.setText("13800000005");
        ((EditText) a.findViewById(R.id.edit_text2)).setText("13800000006");
        a.findViewById(R.id.btn_ok).performClick();

        waitCommands(cmd("D13", "13800000005", "13800000006", ""));
        waitUntil("the setting saved", () -> "13800000005".equals(server.table("SetInfo").get(0).get("sosnumber1")));

        high.performClick();
        Intent web = nextIntent();
        assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").contains("deviceId=860000000000001"));
    }

    @Test
    public void callTheWatchSavesItsPhoneThenDials() {
        Activity a = openFromMenu(R.string.main_home_call_phone);
        ((EditText) a.findViewById(R.id.act_call_phone_ed_phone)).setText("13800000009");
        a.findViewById(R.id.act_call_phone_tv_submit).performClick();

        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000009", String.valueOf(dial.getData()));
        waitUntil("the phone saved", () -> !server.table("DevicePhone").isEmpty()
                && "13800000009".equals(server.table("DevicePhone").get(0).get("phone")));
    }

    @Test
    public void remoteListenCallsTheGivenNumberBack() {
        Activity a = openFromMenu(R.string.setting_voice_listener);
        EditText phone = a.findViewById(R.id.act_call_phone_ed_phone);
        phone.setText("13800000007");
        a.findViewById(R.id.act_call_phone_tv_submit).performClick();

        waitCommands(cmd("D12", "13800000007"));
        waitToast(R.string.send_successfully);
    }

    @Test
    public void findMyWatchRingsAfterTheConfirmation() {
        Activity a = openFromMenu(R.string.find_device);
        a.findViewById(R.id.btn_look_for_watch).performClick();
        tapInDialog(app.getString(R.string.ok));

        waitCommands(cmd("D11") + "&model=g36");
        waitToast(R.string.look_for_watch_send_success);
    }

    @Test
    public void loveHeartGoesToTheWatchThenTheServerThenTheUser() {
        Activity a = openFromMenu(R.string.love_heart);
        ((EditText) a.findViewById(R.id.value)).setText("42");
        a.findViewById(R.id.btn_add).performClick(); // 43
        a.findViewById(R.id.btn_ok).performClick();

        waitCommands(cmd("D35", 43));
        waitUntil("the server updated", () -> "43".equals(String.valueOf(server.user(ACCOUNT).get("redheart"))));
        waitUntil("the user updated", () -> AQSHApplication.getInstance().getCurrentUser().getRedheart() == 43);
    }

    @Test
    public void apnWizardSendsTheCodeSmsThenTheApnSms() {
        server.user(ACCOUNT).put("app_config", "apn-1");
        server.insert("DevicePhone", row("did", DID, "phone", "13800000001"));
        server.insert("ApnInfo", row("cxm", "ABCDEFGH12345678", "apnname", "internet", "username", "u", "password", "p"));
        Activity a = openFromMenu(R.string.apn_set_title);
        waitUntil("the watch's phone", () -> "13800000001".equals(((TextView) a.findViewById(R.id.tv_device_phone)).getText().toString()));

        a.findViewById(R.id.btn_ok).performClick();
        Intent sms = nextIntent();
        assertEquals("smsto:13800000001", String.valueOf(sms.getData()));
        assertEquals("getcxm#", sms.getStringExtra("sms_body"));

        ((EditText) a.findViewById(R.id.et_query_code)).setText("ABCDEFGH12345678");
        a.findViewById(R.id.btn_ok).performClick();
        RecyclerView apns = a.findViewById(R.id.rv_apn);
        waitUntil("the APN list", () -> apns.getAdapter().getItemCount() == 1);
        rowAt(apns, 0).findViewById(R.id.cb_choose_apn).performClick();
        a.findViewById(R.id.btn_ok).performClick();

        sms = nextIntent();
        assertEquals("apn,internet,u,p,#", sms.getStringExtra("sms_body"));
    }

    @Test
    public void cachedCommandsListTheCommandsHeldForTheWatch() {
        server.insert("UdpCache", row("did", DID, "com", "D11", "cmd", cmd("D11"), "create_time", "2026-12-16 09:00:00"));
        Activity a = openFromMenu(R.string.cache_cmd);
        RecyclerView list = a.findViewById(R.id.rv_cache_cmd);
        waitUntil("the list", () -> list.getAdapter().getItemCount() == 1);
        List<String> shown = texts(a);
        assertTrue(shown.toString(), shown.contains(cmd("D11")) && shown.contains("2026-12-16 09:00:00"));
    }

    @Test
    public void remoteRecordingsListAndPullToRefresh() {
        server.insert("record", row("did", DID, "path", "rec/1.amr", "size", "2048", "create_time", "2026-12-16 08:00:00"));
        Activity a = openFromMenu(R.string.remote_record);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        waitUntil("the list", () -> list.getAdapter().getItemCount() == 1);

        server.insert("record", row("did", DID, "path", "rec/2.amr", "size", "4096", "create_time", "2026-12-16 09:00:00"));
        ((SwipeToLoadLayout) a.findViewById(R.id.refresh_layout)).setRefreshing(true);
        waitUntil("the refreshed list", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(a).toString(), texts(a).contains("2026-12-16 09:00:00"));
    }
}
