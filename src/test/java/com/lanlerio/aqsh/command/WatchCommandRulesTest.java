package com.lanlerio.aqsh.command;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the watch commands rest on: what a reply code shows, undoing a refused switch, the
 * SMS limit of the APN wizard.
 */
public class WatchCommandRulesTest extends WatchTestBase {

    @Test
    public void offlineWatchAndLostSessionReplies() {
        Activity a = openFromMenu(R.string.find_device);
        server.setOnline(DID, false);
        a.findViewById(R.id.btn_look_for_watch).performClick();
        tapInDialog(app.getString(R.string.ok));
        waitToast(R.string.device_out_of_line);
        assertTrue(commands().isEmpty());

        // A new server session list: the app's session is gone (607), so it goes back to login.
        server.reset();
        a.findViewById(R.id.btn_look_for_watch).performClick();
        tapInDialog(app.getString(R.string.ok));
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(commands().isEmpty());
    }

    @Test
    public void nightModeSwitchIsPutBackWhenTheUpdateFails() {
        Activity a = openFromMenu(R.string.night_mode);
        Switch night = a.findViewById(R.id.switch_night);
        waitUntil("the switches loaded", night::isChecked);
        server.reset(); // the session is gone: the update is refused

        night.performClick();
        assertTrue(!night.isChecked());
        waitUntil("the switch put back", night::isChecked);
        assertTrue(server.table("DeviceSwitch").isEmpty());
    }

    @Test
    public void loveHeartCountStaysWithinZeroToNinetyNine() {
        Activity a = openFromMenu(R.string.love_heart);
        android.widget.EditText value = a.findViewById(R.id.value);
        value.setText("150");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals("99", value.getText().toString());
        value.setText("0");
        a.findViewById(R.id.btn_min).performClick();
        assertEquals("0", value.getText().toString());

        value.setText("");
        a.findViewById(R.id.btn_ok).performClick();
        waitToast(R.string.no_empty);
        assertTrue(commands().isEmpty());

        // a typed count above the range is sent as 99
        value.setText("150");
        a.findViewById(R.id.btn_ok).performClick();
        waitCommands(cmd("D35", 99));
    }

    @Test
    public void apnWizardSendsAtMostTenSmsPerWatch() {
        server.user(ACCOUNT).put("app_config", "apn-1");
        Map<String, Object> phone = new HashMap<>();
        phone.put("did", DID);
        phone.put("phone", "13800000001");
        server.insert("DevicePhone", phone);
        // Ten sent today (the login resets the count only on another day).
        PreferenceHelper.getDefault(app).putInt(StringUtils.buildKey("SEND_APN_SMS_COUNT", DID), 10);
        PreferenceHelper.getDefault(app).putLong(StringUtils.buildKey("SEND_APN_SMS_TIME", DID), System.currentTimeMillis());
        Activity a = openFromMenu(R.string.apn_set_title);
        waitUntil("the watch's phone", () -> "13800000001".equals(
                ((android.widget.TextView) a.findViewById(R.id.tv_device_phone)).getText().toString()));

        a.findViewById(R.id.btn_ok).performClick();

        assertTrue(dialogShows(app.getString(R.string.apn_dialog_title3)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
