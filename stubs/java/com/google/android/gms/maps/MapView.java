// Stand-in for Google Play services maps (com.google.android.gms.maps.MapView): Play services cannot
// run under Robolectric, so this plain view holding a stand-in GoogleMap replaces it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * As with the real view, the map comes to life when the owner forwards onCreate; from then on
 * getMapAsync callbacks are posted to the main looper. After onDestroy none are called.
 */
public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.google.android.gms.maps.MapView.camera";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        waiting.add(callback);
        if (map != null) {
            dispatchReady();
        }
    }

    private void dispatchReady() {
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMapReadyCallback callback : callbacks) {
                    if (map != null) {
                        callback.onMapReady(map);
                    }
                }
            }
        });
    }

    /**
     * Creates the map, at the camera saved by onSaveInstanceState if there is one.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
            double[] saved = savedInstanceState != null ? savedInstanceState.getDoubleArray(STATE_CAMERA) : null;
            if (saved != null && saved.length == 3) {
                camera = CameraPosition.fromLatLngZoom(new LatLng(saved[0], saved[1]), (float) saved[2]);
            }
            map = new GoogleMap(this, camera);
        }
        dispatchReady();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null && outState != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
        }
    }

    // The stand-in loads no tiles and runs no renderer, so there is nothing to start or pause.

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        waiting.clear();
        map = null;
    }
}
