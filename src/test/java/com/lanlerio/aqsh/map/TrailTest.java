package com.lanlerio.aqsh.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanlerio.aqsh.ui.fun.trail.activity.TrailActivity;
import com.lanlerio.sekyo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The historical trail: a day and a time range picked on the trail screen, the
 * seed watch's track of that window drawn as a line with markers, then replayed point by point.
 */
public class TrailTest extends MapTestBase {
    private TimeZone zone;

    @Before
    public void serverTime() {
        // the screen sends the window in server time (the phone's zone taken off); here they agree
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Taps a picker button of the screen and answers the picker with this value. */
    private void pick(Activity trail, int button, String value) {
        trail.findViewById(button).performClick();
        Intent picker = nextIntent();
        shadowOf(trail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", value));
        waitUntil("the picked value", () -> value.equals(((Button) trail.findViewById(button)).getText().toString()));
    }

    @Test
    public void theTrailOfAWindowIsDrawnAndReplayed() {
        GoogleMapActivity map = openMap();
        tapFunction(map, 4);
        TrailActivity trail = (TrailActivity) next();
        GoogleMap g = map(trail, R.id.trail_map);
        waitUntil("the watch's last position marked", () -> g.getMarkers().size() == 1);
        pick(trail, R.id.trail_btn_date, "2026-12-16");
        pick(trail, R.id.trail_btn_begin_time, "07:00");
        pick(trail, R.id.trail_btn_end_time, "08:30");

        // without base-station fixes: two GPS points, start and end
        trail.findViewById(R.id.trail_btn_trail).performClick();
        waitUntil("the trail", () -> g.getPolylines().size() == 1);
        assertEquals(2, g.getPolylines().get(0).getPoints().size());
        assertEquals(2, g.getMarkers().size());
        assertFalse("the end marker's image was recycled", g.getMarkers().get(1).getIcon().getBitmap().isRecycled());

        // the point's info window tells whose track it is and when
        Marker end = g.getMarkers().get(1);
        g.performMarkerClick(end);
        assertTrue(texts(g.getInfoWindow()).toString(), texts(g.getInfoWindow()).containsAll(
                java.util.Arrays.asList("Lily", "2026-12-16 08:00:00")));

        // with them: three points, replayed one a second, the map zoomed in on the streets
        ((CheckBox) trail.findViewById(R.id.trail_cb_base_station)).setChecked(true);
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5418, 114.0550), 17f));
        trail.findViewById(R.id.trail_btn_replay).performClick();
        java.util.Set<Integer> seen = new java.util.TreeSet<>();
        waitUntil("the replay", () -> {
            seen.add(g.getMarkers().size());
            return g.getMarkers().size() == 3;
        });
        assertTrue("points shown one by one: " + seen, seen.contains(1) && seen.contains(2));
        assertEquals(3, g.getPolylines().get(g.getPolylines().size() - 1).getPoints().size());
        assertEquals(3, server.table("PositionRecord").size());
        // the middle point's arrow turns (clockwise from straight down) toward the next point, up and right
        float turn = g.getMarkers().get(1).getRotation();
        assertTrue("arrow at " + turn, turn > 180 && turn < 270);
    }

    /** A window with no points: the replay tells so and the screen stays. */
    @Test
    public void replayingAWindowWithNoPointsShowsNoData() {
        GoogleMapActivity map = openMap();
        tapFunction(map, 4);
        TrailActivity trail = (TrailActivity) next();
        pick(trail, R.id.trail_btn_date, "2026-12-16");
        pick(trail, R.id.trail_btn_begin_time, "10:00");
        pick(trail, R.id.trail_btn_end_time, "11:00");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e)); // what would end the app
        try {
            trail.findViewById(R.id.trail_btn_replay).performClick();
            waitToast(R.string.no_data);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** Half an hour after midnight, the default window starts at midnight, not at 23:30 on today's date. */
    @Test
    public void justAfterMidnightTheDefaultWindowStartsAtMidnight() {
        GoogleMapActivity map = openMap();
        long day = 24 * 3600 * 1000L;
        long offset = Math.floorMod(30 * 60 * 1000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "00:30"));
        tapFunction(map, 4);
        TrailActivity trail = (TrailActivity) next();
        assertEquals("00:00", ((Button) trail.findViewById(R.id.trail_btn_begin_time)).getText().toString());
    }
}
