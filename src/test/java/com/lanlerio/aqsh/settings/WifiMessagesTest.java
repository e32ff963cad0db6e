package com.lanlerio.aqsh.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.aqsh.ui.fun.jxsh.view.EditWifiFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.view.SecurityGuardFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.view.SelectionIconFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.view.SetNewWifiFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.view.SetWifiFragment;
import com.lanlerio.aqsh.ui.fun.wifi.frag.WifiAddFragment;
import com.lanlerio.aqsh.ui.fun.wifi.frag.WifiListFragment;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch's Wi-Fi and messages: its Wi-Fi networks, the home/away Wi-Fi guard, the
 * screensaver picture, watch friends, collected SMS and the voice reminder, each from the app's
 * start (login, then the home page's device menu) against the server stand-in.
 */
public class WifiMessagesTest extends SettingsTestBase {

    /** Networks around the watch (what its scans report); it is on the first. */
    private static void networksAroundTheWatch() {
        server.insert("WatchWifi", row("ssid", "HomeNet", "bssid", "aa:bb:cc:00:00:01", "connected", "1"));
        server.insert("WatchWifi", row("ssid", "Cafe", "bssid", "aa:bb:cc:00:00:02", "connected", "0"));
    }

    /** The loading dialog shown last is closed again. */
    private void waitLoadingClosed() {
        waitUntil("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void watchWifiIsAddedMarkedConnectedAndDeleted() {
        networksAroundTheWatch();
        FragmentActivity a = (FragmentActivity) openFromMenu(R.string.wifi_settings);
        View list = shown(a, WifiListFragment.class).getView();
        list.findViewById(R.id.btn_ok).performClick();

        View add = shown(a, WifiAddFragment.class).getView();
        rowAt(add.findViewById(R.id.swipe_target), 0).performClick(); // HomeNet, as the watch's scan (D40) reports it
        ((EditText) add.findViewById(R.id.et_name)).setText("Home");
        ((EditText) add.findViewById(R.id.et_password)).setText("12345678");
        add.findViewById(R.id.btn_ok).performClick();

        waitUntil("the network stored", () -> !server.table("WifiInfo").isEmpty());
        Map<String, Object> stored = server.table("WifiInfo").get(0);
        assertEquals("Home", stored.get("wifi_nick_name"));
        assertEquals(StringUtils.encode("HomeNet".getBytes()), stored.get("wifi_name"));
        assertEquals(StringUtils.encode("12345678".getBytes()), stored.get("wifi_password"));
        assertEquals("aa:bb:cc:00:00:01", stored.get("wifi_ssid"));

        RecyclerView saved = list.findViewById(R.id.swipe_target);
        waitUntil("the list shows it", () -> texts(a).contains("HomeNet") && texts(a).contains("Home"));
        list.findViewById(R.id.btn_scan).performClick(); // D41: the network the watch is on
        waitUntil("marked connected", () -> rowAt(saved, 0).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);

        rowAt(saved, 0).performLongClick();
        tapInDialog(app.getString(R.string.ok));
        waitUntil("deleted", () -> server.table("WifiInfo").isEmpty());
        assertTrue(commands().get(0), commands().get(0).startsWith(cmd("D40")));
        assertTrue(commands().get(1), commands().get(1).startsWith(cmd("D41")));
    }

    @Test
    public void homeAwayGuardAddsListsEditsAndDeletesAWatchedWifi() {
        server.device(DID).put("config", "JX:1");
        networksAroundTheWatch();
        // The watch came home to its first watched network (entry bit 8, number bits 3..5 = 0).
        server.insert("AlarmInfo", row("type", "008", "message", "", "createtime", "2026-12-16 08:00:00"));
        FragmentActivity a = (FragmentActivity) openFromMenu(R.string.security_title);
        View guard = shown(a, SecurityGuardFragment.class).getView();
        guard.findViewById(R.id.btn_setting_wifi).performClick();

        View add = shown(a, SetNewWifiFragment.class).getView();
        add.findViewById(R.id.tv_get_wifi).performClick(); // D42
        rowAt(add.findViewById(R.id.recycler_view), 0).findViewById(R.id.rl_root).performClick();
        waitLoadingClosed();
        add.findViewById(R.id.rl_selection_icon).performClick();
        View icons = shown(a, SelectionIconFragment.class).getView();
        rowAt(icons.findViewById(R.id.recycler_view), 2).findViewById(R.id.rl_root).performClick();
        icons.findViewById(R.id.tv_sure).performClick();
        waitUntil("back on the add page", () -> add.isShown());
        ((EditText) add.findViewById(R.id.et_setting_wifi)).setText("Home");
        add.findViewById(R.id.tv_sure_setting).performClick();

        waitUntil("the network watched", () -> !server.table("JxshInfo").isEmpty());
        Map<String, Object> watched = server.table("JxshInfo").get(0);
        assertEquals("1", String.valueOf(watched.get("num")));
        assertEquals("HomeNet", watched.get("wifi"));
        assertEquals("Home", watched.get("nick_name"));
        waitUntil("the arrival shown", () -> texts(a).contains(app.getString(R.string.security_entry, "Home")));

        guard.findViewById(R.id.btn_look_setted_wifi).performClick();
        View list = shown(a, SetWifiFragment.class).getView();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        waitUntil("listed", () -> texts(a).contains("Home"));
        rowAt(rows, 0).findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cause_1).performClick();
        View edit = shown(a, EditWifiFragment.class).getView();
        ((EditText) edit.findViewById(R.id.et_setting_wifi)).setText("Study");
        edit.findViewById(R.id.tv_save).performClick();
        waitUntil("renamed", () -> "Study".equals(server.table("JxshInfo").get(0).get("nick_name")));

        waitUntil("back on the list", () -> list.isShown());
        rowAt(rows, 0).findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cause_2).performClick();
        waitUntil("deleted", () -> server.table("JxshInfo").isEmpty());
        waitLoadingClosed();
    }

    @Test
    public void screensaverPictureIsRenderedAtTheWatchSizeUploadedAndDeleted() throws Exception {
        server.device(DID).put("config", "PB:1_RS:120160");
        Activity a = openFromMenu(R.string.screensaver);
        a.findViewById(R.id.ll_choose_pic).performClick();
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View area = a.findViewById(R.id.rl_pb_content); // the view the screen draws into the picture
        waitUntil("the photo laid out", () -> area.getWidth() > 0 && area.getHeight() > 0);

        a.findViewById(R.id.tv_content).performClick();
        EditText text = ShadowDialog.getLatestDialog().findViewById(R.id.et_pb_content);
        text.setText("Good morning");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure_pb_content).performClick();
        a.findViewById(R.id.tv_pb_save).performClick();

        waitUntil("the picture uploaded", () -> !server.table("PingbaoInfo").isEmpty());
        byte[] sent = serverFile(String.valueOf(server.table("PingbaoInfo").get(0).get("path")));
        Bitmap picture = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(120, picture.getWidth());
        assertEquals(160, picture.getHeight());

        View delete = a.findViewById(R.id.title_right_iv);
        waitUntil("the delete button", () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        tapInDialog(app.getString(R.string.ok));
        waitUntil("deleted", () -> server.table("PingbaoInfo").isEmpty());
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static byte[] serverFile(String path) throws Exception {
        java.lang.reflect.Field f = server.getClass().getDeclaredField("files");
        f.setAccessible(true);
        return ((Map<String, byte[]>) f.get(server)).get(path);
    }

    @Test
    public void watchFriendIsDeletedAndBothWatchesAreTold() {
        server.insert("FriendInfo", row("relation_id", "77", "did1", DID, "did2", "8800000002"));
        Activity a = openFromMenu(R.string.touch_friends);
        ListView list = a.findViewById(R.id.friends_lv);
        waitUntil("the friend listed", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8800000002", ((android.widget.TextView) row.findViewById(R.id.view_friend_tv_label)).getText().toString());

        row.findViewById(R.id.view_friend_btn_delete).performClick();
        tapInDialog(app.getString(R.string.ok));

        waitUntil("deleted", () -> server.table("FriendInfo").isEmpty());
        waitLoadingClosed();
        waitCommands(cmd("D67"));
        waitUntil("the friend told", () -> server.commands("8800000002").size() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.friends_ll_no_data).getVisibility());
    }

    @Test
    public void collectedSmsAreSwitchedOnReadDeletedAndSwitchedOff() {
        server.insert("DidMessageInfo", row("tel", "10086", "messageX", StringUtils.encode("Hi there"), "c_time", "2026-12-16 08:00:00"));
        server.insert("DidMessageInfo", row("tel", "10010", "messageX", StringUtils.encode("Bill paid"), "c_time", "2026-12-16 09:00:00"));
        Activity home = openFromMenu(R.string.collect_sms_home_title);
        home.findViewById(R.id.collect_start).performClick();
        Activity list = next();
        waitUntil("collection on", () -> !server.table("DidMessageSetInfo").isEmpty()
                && "1".equals(String.valueOf(server.table("DidMessageSetInfo").get(0).get("open"))));
        waitUntil("the messages", () -> texts(list).contains("Hi there") && texts(list).contains("Bill paid"));

        list.findViewById(R.id.tv_right).performClick();
        Activity delete = next();
        rowAt(delete.findViewById(R.id.delete_list), 0).performClick(); // the newest: Bill paid
        delete.findViewById(R.id.collect_delete).performClick();
        delete.findViewById(R.id.lib_tv_right).performClick();
        new android.app.Instrumentation().callActivityOnResume(list); // back from the delete screen
        waitUntil("one left", () -> !texts(list).contains("Bill paid") && texts(list).contains("Hi there"));

        list.findViewById(R.id.collect_sms_close).performClick();
        assertEquals(home.getClass().getName(), nextOwnIntent().getComponent().getClassName()); // collect_sms_home
        assertEquals("0", String.valueOf(server.table("DidMessageSetInfo").get(0).get("open")));
    }

    @Test
    public void voiceReminderTimeAndTextAreSaved() {
        server.insert("VoiceTMClockInfo", row("time", "07:30", "content", "Drink water"));
        Activity a = openFromMenu(R.string.drag_reminder);
        assertEquals(7, ((WheelView) a.findViewById(R.id.hour)).getCurrentItem());
        ((WheelView) a.findViewById(R.id.hour)).setCurrentItem(8);
        a.findViewById(R.id.layout_content).performClick();
        EditText text = firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        text.setText("Homework time, 15"); // 17 chars: the field keeps 15
        assertEquals("Homework time, ", text.getText().toString());
        tapInDialog(app.getString(android.R.string.ok));
        a.findViewById(R.id.title_right_btn).performClick();

        waitUntil("saved", () -> "08:30".equals(server.table("VoiceTMClockInfo").get(0).get("time")));
        assertEquals("Homework time, ", server.table("VoiceTMClockInfo").get(0).get("content"));
        assertEquals("0000000", server.table("VoiceTMClockInfo").get(0).get("week_days"));
        waitUntil("the editor closed", a::isFinishing);
        assertFalse(a.isDestroyed() && !a.isFinishing());
    }
}
