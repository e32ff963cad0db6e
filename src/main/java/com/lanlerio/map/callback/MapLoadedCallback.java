/*
 * Once the map finishes loading, reads the last saved coordinates from preferences and moves the
 * camera there at zoom 17. If none are saved, it moves to a fixed fallback point and flags that
 * point as the default location.
 */
package com.lanlerio.map.callback;

import lib.common.map.camera.CameraBuilder;
import lib.common.map.view.MapView2;
import lib.common.map.option.listener.MapLoadedListener;

import android.content.Context;

import com.lanlerio.util.PreferenceHelper;

/**
 * 地图加载完成的回调
 *
 */
public class MapLoadedCallback implements MapLoadedListener {

    private Context context;
    private MapView2 map;

    public MapLoadedCallback(Context context, MapView2 map) {
        this.context = context;
        this.map = map;
    }

    @Override
    public void onMapLoaded() {
        PreferenceHelper ph = PreferenceHelper.getDefault(context);
        // -2000 lies outside every valid latitude and longitude, so it marks a value that was
        // never stored.
        double lat = ph.getDouble("LastLatitude", -2000.0);
        double lng = ph.getDouble("LastLongitude", -2000.0);
        // 地图加载完成后，回到上一次的位置或者默认位置
        if (lat == -2000 && lng == -2000) {
            CameraBuilder builder = CameraBuilder.create();
            builder.target(22.567834575995036, 113.86763557645227);
            builder.zoom(17f);
            builder.defaultLocation(true);
            map.moveCamera(builder.build());
        } else {
            CameraBuilder builder = CameraBuilder.create();
            builder.target(lat, lng);
            builder.zoom(17f);
            // A restored position is marked as not being the default location.
            builder.defaultLocation(false);
            map.moveCamera(builder.build());
        }
    }

}
