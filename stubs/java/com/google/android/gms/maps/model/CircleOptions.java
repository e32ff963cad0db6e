// Stand-in for Google Play services maps (com.google.android.gms.maps.model.CircleOptions): Play
// services cannot run under Robolectric, so this plain builder replaces it.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng center;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }
}
