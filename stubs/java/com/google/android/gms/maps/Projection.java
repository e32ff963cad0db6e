// Stand-in for Google Play services maps (com.google.android.gms.maps.Projection): Play services
// cannot run under Robolectric, so this plain Web-Mercator projection replaces it.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Converts between points on the map view (pixels, origin at its top left) and LatLng, for the
 * camera at the time the projection was taken. The world is 256 dp wide at zoom 0 and doubles at
 * each zoom level, as on the real map; the camera target sits at the centre of the view.
 */
public final class Projection {
    static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public Point toScreenLocation(LatLng location) {
        double world = worldSize(camera.zoom, density);
        double dx = (x(location.longitude) - x(camera.target.longitude)) * world;
        double dy = (y(location.latitude) - y(camera.target.latitude)) * world;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom, density);
        double px = x(camera.target.longitude) + (point.x - width / 2.0) / world;
        double py = y(camera.target.latitude) + (point.y - height / 2.0) / world;
        return new LatLng(latitude(Math.max(0, Math.min(1, py))), longitude(px));
    }

    /** Width of the whole world in pixels at this zoom. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** Longitude to a world fraction in [0, 1]. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to a world fraction in [0, 1], north at 0. */
    static double y(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
