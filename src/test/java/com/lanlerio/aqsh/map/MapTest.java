package com.lanlerio.aqsh.map;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.location.FusedLocationStandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.sekyo.R;

import org.junit.After;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map of the watches: positions, locate now, my phone, navigate / call,
 * map type and overview.
 */
public class MapTest extends MapTestBase {

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
        FusedLocationStandIn.setLocation(null);
    }

    @Test
    public void mapShowsTheWatchAndRefreshesItOnItsTimer() {
        android.app.Activity home = login();
        // the map's 20 s timer runs on a clock the test turns
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        GoogleMapActivity map = openMap(home);
        GoogleMap g = map(map, R.id.map_act_google_map);
        View cards = map.findViewById(R.id.map_act_recycler_device_info);

        waitUntil("the watch's card", () -> texts(cards).contains("Shenzhen Civic Center"));
        assertTrue(texts(cards).toString(), texts(cards).containsAll(java.util.Arrays.asList(
                app.getString(R.string.map_device_position, "Lily"), "80%", app.getString(R.string.data_type_gps))));
        // GPS fixes are drawn at the map coordinates of their lat/lng
        assertEquals(22.54, marker(g, DID).getPosition().latitude, 0.01);

        // the watch moves and reports a new battery: the next 20 s poll shows it
        Map<String, Object> row = server.table("LastPosition").get(0);
        row.put("devicePosition", "Futian Library");
        row.put("battery", "35");
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        waitUntil("the refreshed card", () -> texts(cards).contains("Futian Library") && texts(cards).contains("35%"));
    }

    @Test
    public void locateNowSendsTheLocateCommand() {
        GoogleMapActivity map = openMap();
        map.findViewById(R.id.map_act_btn_refresh).performClick();
        waitToast(R.string.location_success);
        assertEquals(1, server.commands(DID).size());
        assertTrue(server.commands(DID).get(0), server.commands(DID).get(0).contains("com=D10"));

        server.setOnline(DID, false);
        tapFunction(map, 1);
        waitToast(R.string.failed);
        assertEquals(1, server.commands(DID).size());
    }

    @Test
    public void myPhoneShowsOneFixAsTheSelfMarker() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location("fused");
        fix.setLatitude(22.6);
        fix.setLongitude(114.1);
        FusedLocationStandIn.setLocation(fix);
        GoogleMapActivity map = openMap();
        GoogleMap g = map(map, R.id.map_act_google_map);

        tapFunction(map, 2);
        waitUntil("the self marker", () -> g.getMarkers().size() == 2);
        waitUntil("the camera on the phone", () -> Math.abs(g.getCameraPosition().target.latitude - 22.6) < 1e-6);
        assertEquals(17f, g.getCameraPosition().zoom, 0.01);

        // a second tap asks again: the phone has moved
        fix.setLatitude(22.7);
        FusedLocationStandIn.setLocation(fix);
        tapFunction(map, 2);
        waitUntil("the camera on the new fix", () -> Math.abs(g.getCameraPosition().target.latitude - 22.7) < 1e-6);
        assertEquals(2, g.getMarkers().size());
    }

    @Test
    public void myPhoneWithLocationOffOffersTheSettings() {
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(false);
        GoogleMapActivity map = openMap();
        tapFunction(map, 2);
        tap(dialogWith(app.getString(R.string.open_location_tips)), app.getString(R.string.go_setting));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent().getAction());
    }

    @Test
    public void theWatchMarkerOffersNavigationAndACall() {
        GoogleMapActivity map = openMap();
        GoogleMap g = map(map, R.id.map_act_google_map);
        Marker watch = marker(g, DID);

        g.performMarkerClick(watch);
        g.performInfoWindowClick();
        tap(dialogWith(app.getString(R.string.navigation)), app.getString(R.string.navigation));
        Intent nav = nextIntent();
        assertEquals("google.navigation:q=" + watch.getPosition().latitude + "," + watch.getPosition().longitude, nav.getDataString());

        g.performMarkerClick(watch);
        g.performInfoWindowClick();
        tap(dialogWith(app.getString(R.string.call)), app.getString(R.string.call));
        waitUntil("the phone dialog", () -> map.getSupportFragmentManager().findFragmentByTag("PhoneFragment") != null
                && map.getSupportFragmentManager().findFragmentByTag("PhoneFragment").getView() != null);
        View phone = map.getSupportFragmentManager().findFragmentByTag("PhoneFragment").getView();
        ((EditText) phone.findViewById(R.id.phone_et_phone)).setText("13800000009");
        phone.findViewById(R.id.phone_btn_sure).performClick();

        assertEquals("tel:13800000009", nextIntent().getDataString());
        waitUntil("the watch phone saved", () -> server.table("DevicePhone").stream()
                .anyMatch(r -> "13800000009".equals(String.valueOf(r.get("phone")))));
    }

    @Test
    public void mapTypeIsSavedAndOverviewFramesAllWatches() {
        GoogleMapActivity map = openMap();
        GoogleMap g = map(map, R.id.map_act_google_map);

        tapFunction(map, 5);
        waitUntil("the map type dialog", () -> map.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.lanlerio.aqsh.ui.common.fragment.MapTypeSelectFragment && f.getView() != null));
        map.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lanlerio.aqsh.ui.common.fragment.MapTypeSelectFragment)
                .findFirst().get().getView().findViewById(R.id.map_type_btn_satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, g.getMapType());
        assertEquals(1, AppSettings.getInstance().getMapKeyType());

        // overview: the follow button changes its icon; the camera frames the watches
        tapFunction(map, 0);
        View button = row(map.findViewById(R.id.map_act_recycler_other_func), 0).findViewById(R.id.map_act_iv_other_func);
        assertEquals(R.drawable.map_icon_change_device_mode,
                shadowOf(((android.widget.ImageView) button).getDrawable()).getCreatedFromResId());
        waitUntil("the camera on the watch", () -> Math.abs(g.getCameraPosition().target.latitude
                - marker(g, DID).getPosition().latitude) < 1e-6);

        // and back to following the selected watch, at street zoom
        tapFunction(map, 0);
        waitUntil("the follow icon", () -> shadowOf(((android.widget.ImageView) row(map.findViewById(R.id.map_act_recycler_other_func), 0)
                .findViewById(R.id.map_act_iv_other_func)).getDrawable()).getCreatedFromResId() == R.drawable.map_icon_change_device_sigle);
        assertEquals(17f, g.getCameraPosition().zoom, 0.01);
        assertFalse(map.isFinishing());
    }
}
