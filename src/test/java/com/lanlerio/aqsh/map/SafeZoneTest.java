package com.lanlerio.aqsh.map;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.lanlerio.aqsh.activity.AddSafeZoneActivity;
import com.lanlerio.aqsh.activity.SafeZoneActivity;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.sekyo.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Safe zones: the list from the server, add, edit, switch off, delete, and the
 * rules a new zone must keep (radius 200-2000 m, no overlap, at most three).
 */
public class SafeZoneTest extends MapTestBase {

    private SafeZoneActivity openZones(GoogleMapActivity map) {
        tapFunction(map, 3);
        SafeZoneActivity zones = (SafeZoneActivity) next();
        waitUntil("the zone list", () -> texts(zones.findViewById(R.id.recycler_view)).contains("School"));
        return zones;
    }

    /**
     * True once both reloads a returning add or edit starts, from the cache and from the server,
     * have reached the list, so that its rows hold the server's zones before they are touched.
     */
    private static boolean reloaded(SafeZoneActivity zones) {
        BaseAction<?> action = ReflectionHelpers.getField(zones, "mAction");
        return action.getSubscription("loadSafeZone").isUnsubscribed() && action.getSubscription("findSafeZone").isUnsubscribed();
    }

    private List<Map<String, Object>> rails() {
        return server.table("RailInfo");
    }

    @Test
    public void zonesAreListedAddedEditedSwitchedAndDeleted() {
        SafeZoneActivity zones = openZones(openMap());
        RecyclerView list = zones.findViewById(R.id.recycler_view);
        assertTrue(texts(list).contains(app.getString(R.string.format_safezone_range, 500)));

        // add: tap a point far from the school, name it, one step up from 500 m
        tap(list, app.getString(R.string.safe_zone_add));
        Intent addIntent = nextIntent();
        AddSafeZoneActivity add = start(AddSafeZoneActivity.class, addIntent);
        map(add, R.id.map_view).performMapClick(new LatLng(22.60, 114.10));
        ((EditText) add.findViewById(R.id.et_name)).setText("Park");
        add.findViewById(R.id.btnScaleUp).performClick();
        add.findViewById(R.id.btn_ok).performClick();
        returnResult(add, zones, addIntent);
        waitUntil("the new zone listed", () -> reloaded(zones) && texts(list).contains("Park"));
        Map<String, Object> park = rails().get(1);
        assertEquals("2", String.valueOf(park.get("number")));
        assertEquals("600", String.valueOf(park.get("radii")));

        // edit: its row opens it again; a bigger circle
        row(list, 1).performClick();
        Intent editIntent = nextIntent();
        AddSafeZoneActivity edit = start(AddSafeZoneActivity.class, editIntent);
        waitUntil("the zone loaded", () -> "Park".equals(((EditText) edit.findViewById(R.id.et_name)).getText().toString()));
        edit.findViewById(R.id.btnScaleUp).performClick();
        edit.findViewById(R.id.btn_ok).performClick();
        returnResult(edit, zones, editIntent);
        waitUntil("the zone saved", () -> "700".equals(String.valueOf(rails().get(1).get("radii"))));
        waitUntil("the list reloaded", () -> reloaded(zones) && texts(list).contains(app.getString(R.string.format_safezone_range, 700)));
        assertEquals(2, rails().size());

        // switch the school off
        // (touched again only if a late reload of the list took the first touch's row away)
        long[] touched = {0};
        waitUntil("the switch off", () -> {
            CompoundButton sw = row(list, 0).findViewById(R.id.switch_compat);
            boolean stored = "2".equals(String.valueOf(rails().get(0).get("status")));
            if (!stored && System.currentTimeMillis() - touched[0] > 5000) {
                touched[0] = System.currentTimeMillis();
                long now = SystemClock.uptimeMillis();
                sw.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            }
            return stored && !sw.isChecked();
        });

        // delete the park from its swipe menu
        row(list, 1).findViewById(R.id.slide_hide_panel).performClick();
        waitUntil("the park gone", () -> !texts(list).contains("Park"));
        assertEquals(1, rails().size());
    }

    @Test
    public void aNewZoneKeepsItsRadiusRangeStaysApartAndIsOneOfThree() {
        GoogleMapActivity map = openMap();
        SafeZoneActivity zones = openZones(map);
        tap(zones.findViewById(R.id.recycler_view), app.getString(R.string.safe_zone_add));
        AddSafeZoneActivity add = (AddSafeZoneActivity) next();
        GoogleMap g = map(add, R.id.map_view);
        waitUntil("the school drawn", () -> !g.getCircles().isEmpty());

        // the radius steps by 100 m and stops at 200 m
        LatLng school = g.getCircles().get(0).getCenter();
        g.performMapClick(school);
        for (int i = 0; i < 5; i++) {
            add.findViewById(R.id.btnScaleDown).performClick();
        }
        assertEquals("200", ((android.widget.TextView) add.findViewById(R.id.safe_area_tv_current_progress)).getText().toString());

        // on top of the school: refused, nothing sent
        ((EditText) add.findViewById(R.id.et_name)).setText("Gate");
        add.findViewById(R.id.btn_ok).performClick();
        waitToast(R.string.safe_zone_error_area);
        assertFalse(add.isFinishing());
        assertEquals(1, rails().size());

        // three zones fill the list: its footer refuses a fourth
        add.finish();
        zones.finish();
        server.insert("RailInfo", zone("2", 22.70));
        server.insert("RailInfo", zone("3", 22.80));
        SafeZoneActivity again = openZones(map);
        RecyclerView list = again.findViewById(R.id.recycler_view);
        waitUntil("three zones", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains("Zone 3");
        });
        tap(again.findViewById(R.id.recycler_view), app.getString(R.string.safe_zone_add));
        waitToast(R.string.safe_zone_fulled);
    }

    private static Map<String, Object> zone(String number, double lat) {
        Map<String, Object> z = new java.util.LinkedHashMap<>();
        z.put("did", DID);
        z.put("number", number);
        z.put("name", "Zone " + number);
        z.put("status", "1");
        z.put("lat", String.valueOf(lat));
        z.put("lng", "114.0");
        z.put("radii", "300");
        return z;
    }
}
