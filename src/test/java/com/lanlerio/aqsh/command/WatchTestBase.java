package com.lanlerio.aqsh.command;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;


import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.utils.AppSettings;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Helpers of the watch-command tests: the home page's device menu, dialogs, toasts, and the
 * commands the stand-in kept for the watch.
 */
public abstract class WatchTestBase extends AppTestBase {

    protected Activity home;

    /**
     * AppSettings keeps the preferences of the first Application it was asked with, while Robolectric
     * gives each test a new one: let it take this test's.
     */
    @Before
    public void freshAppSettings() throws Exception {
        java.lang.reflect.Field prefs = AppSettings.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(AppSettings.getInstance(), null);
    }

    /** Logs in, then taps the device-menu entry with this title; returns the screen it opens. */
    protected Activity openFromMenu(int titleRes) {
        if (home == null) {
            home = login();
        }
        return openFromMenu(home, titleRes);
    }

    protected void waitToast(int res) {
        String want = app.getString(res);
        waitUntil("the toast " + want, () -> want.equals(lastToast()));
    }

    /** Taps the visible view showing this text in the dialog shown last. */
    protected static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' in the dialog", v != null);
        v.performClick();
    }

    protected static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /** The commands the watch was sent, decoded ("test?dev_id=..&com=D18&param1=3"). */
    protected static List<String> commands() {
        List<String> out = new ArrayList<>();
        for (String c : server.commands(DID)) {
            try {
                out.add(URLDecoder.decode(c, StandardCharsets.UTF_8.name()));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    protected static String cmd(String com, Object... params) {
        StringBuilder sb = new StringBuilder("test?dev_id=").append(DID).append("&com=").append(com);
        for (int i = 0; i < params.length; i++) {
            sb.append("&param").append(i + 1).append('=').append(params[i]);
        }
        return sb.toString();
    }

    /** Waits until the watch has been sent exactly this command list. */
    protected static void waitCommands(String... expected) {
        List<String> want = java.util.Arrays.asList(expected);
        waitUntil("the commands " + want + " (sent: " + commands() + ")", () -> commands().equals(want));
    }
}
