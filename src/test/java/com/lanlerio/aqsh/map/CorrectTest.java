package com.lanlerio.aqsh.map;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.lanlerio.aqsh.ui.fun.correct.activity.CorrectActivity;
import com.lanlerio.aqsh.ui.fun.correct.activity.PositionCorrectActivity;
import com.lanlerio.sekyo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Location correction: the list of the watch's places (home, school, own ones),
 * a place set by moving the map under the marker, renamed and cleared.
 */
public class CorrectTest extends MapTestBase {

    @Before
    public void correctionOn() {
        // the account's app configuration switches the correction on (read at login)
        server.user(ACCOUNT).put("app_config", "wzjzszgn-1");
    }

    private PositionCorrectActivity openPlaces() {
        GoogleMapActivity map = openMap();
        View card = row(map.findViewById(R.id.map_act_recycler_device_info), 0);
        card.findViewById(R.id.tv_correct_mistake).performClick();
        PositionCorrectActivity places = (PositionCorrectActivity) next();
        waitUntil("home and school", () -> texts(places.findViewById(android.R.id.content))
                .contains(app.getString(R.string.correct_type_school)));
        return places;
    }

    /** Opens a place from the list, runs what the test does there, and brings its result back. */
    private CorrectActivity openPlace(PositionCorrectActivity places, View entry) {
        entry.performClick();
        Intent started = nextIntent();
        CorrectActivity place = start(CorrectActivity.class, started);
        place.getIntent().putExtra("STARTED", started);
        waitUntil("the place's state", () -> ((TextView) place.findViewById(R.id.tv_change_position)).getText().length() > 0);
        return place;
    }

    /** The clock of the screen's timers (a saved place closes its screen 3 s later). */
    private final rx.schedulers.TestScheduler clock = new rx.schedulers.TestScheduler();

    @org.junit.After
    public void resetHooks() {
        rx.plugins.RxJavaHooks.reset();
    }

    private void back(CorrectActivity place, PositionCorrectActivity places) {
        // the timer is subscribed on the io thread: the clock is turned until it has fired
        waitUntil("the saved place to close", () -> {
            clock.advanceTimeBy(3, java.util.concurrent.TimeUnit.SECONDS);
            return place.isFinishing();
        });
        returnResult(place, places, place.getIntent().getParcelableExtra("STARTED"));
    }

    private Map<String, Object> stored(String num) {
        return server.table("PositionCorrectInfo").stream().filter(r -> num.equals(String.valueOf(r.get("num")))).findFirst().orElse(null);
    }

    @Test
    public void placesAreSetRenamedAndCleared() {
        PositionCorrectActivity places = openPlaces();
        rx.plugins.RxJavaHooks.setOnComputationScheduler(s -> clock);
        assertEquals(app.getString(R.string.correct_no_settting), ((TextView) places.findViewById(R.id.tv_statue_1)).getText().toString());

        // home: the map is moved so the marker sits on the right spot, then set
        CorrectActivity home = openPlace(places, places.findViewById(R.id.rl_home));
        GoogleMap g = map(home, R.id.map_view);
        g.performDrag(new LatLng(22.5500, 114.0700));
        home.findViewById(R.id.tv_change_position).performClick();
        tap(dialogWith(app.getString(R.string.correct_sure_position)), app.getString(R.string.ok));
        // the listed home entry exists (not set), so it is updated to set
        waitToast(R.string.correct_change_success);
        back(home, places);
        waitUntil("home set", () -> app.getString(R.string.correct_setted).equals(((TextView) places.findViewById(R.id.tv_statue_1)).getText().toString()));
        assertEquals(22.55, Double.parseDouble(String.valueOf(stored("1").get("lat_correct"))), 0.001);
        assertEquals("1", String.valueOf(stored("1").get("status")));

        // an own place, named by the user
        CorrectActivity own = openPlace(places, places.findViewById(R.id.tv_add_custom));
        own.findViewById(R.id.tv_change_position).performClick();
        ((EditText) nameDialog().findViewById(R.id.ed_add_position)).setText("Grandma");
        nameDialog().findViewById(R.id.btn_ok).performClick();
        waitToast(R.string.correct_success);
        back(own, places);
        waitUntil("the own place listed", () -> texts(places.findViewById(R.id.recycler_view)).contains("Grandma"));

        // renamed from its "more" menu
        own = openPlace(places, row(places.findViewById(R.id.recycler_view), 0));
        own.findViewById(R.id.iv_more).performClick();
        tap(dialogOrPopup(own), app.getString(R.string.correct_modify_position_name));
        ((EditText) nameDialog().findViewById(R.id.ed_add_position)).setText("Grandpa");
        nameDialog().findViewById(R.id.btn_ok).performClick();
        waitToast(R.string.correct_change_success);
        assertEquals("Grandpa", stored("3").get("name"));
        back(own, places);

        // and cleared: the list shows it as not set
        own = openPlace(places, row(places.findViewById(R.id.recycler_view), 0));
        own.findViewById(R.id.iv_more).performClick();
        tap(dialogOrPopup(own), app.getString(R.string.correct_clear));
        tap(dialogWith(app.getString(R.string.correct_sure_clear_position)), app.getString(R.string.correct_clear));
        waitToast(R.string.correct_clear_success);
        back(own, places);
        waitUntil("cleared", () -> texts(places.findViewById(R.id.recycler_view)).contains(app.getString(R.string.correct_no_settting)));
        assertEquals("2", String.valueOf(stored("3").get("status")));
    }

    /** The place-name dialog, once it shows. */
    private static android.app.Dialog nameDialog() {
        waitUntil("the name dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ed_add_position) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The "more" menu the place shows (a popup window over the screen). */
    private static View dialogOrPopup(CorrectActivity place) {
        try {
            java.lang.reflect.Field f = CorrectActivity.class.getDeclaredField("modifyPopup");
            f.setAccessible(true);
            return ((android.widget.PopupWindow) f.get(place)).getContentView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
