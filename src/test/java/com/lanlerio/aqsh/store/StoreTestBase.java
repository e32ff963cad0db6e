package com.lanlerio.aqsh.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.command.WatchTestBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the issue-12 tests: rows for the stand-in, opening routes, tapping shown texts, results. */
public abstract class StoreTestBase extends WatchTestBase {

    protected Activity home;
    /** The intent of the screen opened last (for handing its result back). */
    protected Intent lastIntent;

    protected static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A store app of the watch (status 0 not installed / 2 installed), in one category. */
    protected static Map<String, Object> storeApp(String uid, String name, int status, String support, float size, String category) {
        return row("did", DID, "app_uid", uid, "name", name, "status", status, "flag", "1", "support_flag", support,
                "fee_flag", "0", "size", size, "app_disable", 1, "descr", name + " for the watch", "a_verno", "1.0",
                "category_arr", Arrays.asList(row("id", category, "name", "c" + category)),
                "icons", Arrays.asList(row("icon_type", "0", "icon_url", "http://127.0.0.1:1/icon_" + uid + ".png")));
    }

    /** The stand-in's row of the watch's store app. */
    protected static Map<String, Object> storeRow(String uid) {
        for (Map<String, Object> r : server.table("DsAppInfo")) {
            if (uid.equals(r.get("app_uid"))) {
                return r;
            }
        }
        return null;
    }

    /** Logs in (once) and opens the route from the home screen; returns the screen. */
    protected Activity open(String route) {
        if (home == null) {
            home = login();
        }
        Routers.open(home, "SecurityGuard://" + route);
        return nextScreen();
    }

    /** Starts the screen the app asked for last, keeping its intent. */
    protected Activity nextScreen() {
        lastIntent = nextIntent();
        return start(activityClass(lastIntent), lastIntent);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent i) {
        try {
            return (Class<Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the screen and hands its result to the screen that opened it (with this intent). */
    protected static void finishInto(Activity screen, Intent asked, Activity caller) {
        screen.finish();
        shadowOf(caller).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    protected static boolean shows(Activity a, String text) {
        return texts(a).contains(text);
    }

    /** Taps the shown text as a user would: the click goes to the nearest view that takes clicks. */
    protected static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + texts(a), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The dialog now showing this text, whichever opened last, or null. */
    protected static android.app.Dialog shownDialogWith(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    protected static String str(Object o) {
        if (o instanceof Number && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue())) {
            return String.valueOf(((Number) o).longValue());
        }
        return String.valueOf(o);
    }

    protected static List<Map<String, Object>> rows(String table) {
        return server.table(table);
    }
}
