package com.lanlerio.aqsh.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.sekyo.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the map tests: the way in (login, the home page's "Map" entry), the map
 * stand-in behind a map view, list rows, shown texts and dialogs.
 */
public abstract class MapTestBase extends AppTestBase {

    /** The watch's settings and phone kept in memory by an earlier test of this JVM are dropped. */
    @org.junit.Before
    public void forgetCachedSettings() {
        com.lanlerio.aqsh.main.home.HomeSettingCache.getInstance().putSetting(DID, null);
        com.lanlerio.aqsh.main.home.HomeSettingCache.getInstance().putValue(DID, null);
    }

    /** Logs in and opens the map of the watches from the home page's device menu. */
    protected GoogleMapActivity openMap() {
        return openMap(login());
    }

    /** Opens the map of the watches from the home page's device menu. */
    protected GoogleMapActivity openMap(Activity home) {
        GoogleMapActivity map = (GoogleMapActivity) openFromMenu(home, R.string.map);
        waitUntil("the watch's marker", () -> marker(map(map, R.id.map_act_google_map), DID) != null);
        return map;
    }

    /** Taps one of the map's function buttons (0 overview/follow, 1 locate, 2 my phone, 3 safe zones, 4 trail, 5 map type). */
    protected static void tapFunction(Activity map, int index) {
        row(map.findViewById(R.id.map_act_recycler_other_func), index).findViewById(R.id.map_act_iv_other_func).performClick();
    }

    /** The item view of a list row, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position + " laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The map (stand-in) behind a map view of the activity. */
    protected static GoogleMap map(Activity a, int mapViewId) {
        final GoogleMap[] found = new GoogleMap[1];
        ((MapView) a.findViewById(mapViewId)).getMapAsync(m -> found[0] = m);
        waitUntil("the map", () -> found[0] != null);
        return found[0];
    }

    /** The marker with this title (the watch markers carry the did), or null. */
    protected static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    protected void waitToast(int res) {
        String want = app.getString(res);
        waitUntil("the toast \"" + want + "\" (last: " + toastText() + ")", () -> want.equals(toastText()));
    }

    /** The latest toast's text (a toast made from a resource id keeps it only in its own field). */
    private static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null || lastToast() != null) {
            return lastToast();
        }
        Object text = org.robolectric.util.ReflectionHelpers.getField(t, "mText");
        return text == null ? null : text.toString();
    }

    /** The shown texts under a view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown text: the click goes to the nearest view that takes clicks. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The window of the dialog shown last, once one shows this text. */
    protected static View dialogWith(String text) {
        waitUntil("a dialog with \"" + text + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Hands the result an activity finished with to the one that started it for a result. */
    protected static void returnResult(Activity from, Activity to, Intent started) {
        waitUntil(from.getClass().getSimpleName() + " to finish", from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
