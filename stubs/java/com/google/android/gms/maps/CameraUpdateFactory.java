// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory): Play
// services cannot run under Robolectric.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    /**
     * Centres the bounds and picks the largest zoom at which they fit in the view less padding
     * (pixels) on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double x0 = Projection.x(bounds.southwest.longitude);
                double x1 = Projection.x(bounds.northeast.longitude);
                if (x1 < x0) {
                    x1 += 1;
                }
                double y0 = Projection.y(bounds.northeast.latitude);
                double y1 = Projection.y(bounds.southwest.latitude);
                double base = Projection.worldSize(0, density);
                double zoom = MAX_ZOOM;
                if (x1 > x0) {
                    zoom = Math.min(zoom, log2(Math.max(1, width - 2 * padding) / ((x1 - x0) * base)));
                }
                if (y1 > y0) {
                    zoom = Math.min(zoom, log2(Math.max(1, height - 2 * padding) / ((y1 - y0) * base)));
                }
                LatLng center = new LatLng(Projection.latitude((y0 + y1) / 2), Projection.longitude((x0 + x1) / 2));
                return new CameraPosition(center, clampZoom((float) zoom), current.tilt, current.bearing);
            }
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
