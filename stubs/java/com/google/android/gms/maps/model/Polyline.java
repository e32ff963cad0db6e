// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Polyline): Play services
// cannot run under Robolectric, so this plain object, kept by the stand-in GoogleMap, replaces it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on a stand-in GoogleMap. It copies the options' points, so later additions to the same
 * options object do not change a line already drawn (as with the real map).
 */
public final class Polyline {
    private final GoogleMap map;
    private List<LatLng> points;
    private int color;
    private float width;

    /**
     * Made by GoogleMap.addPolyline.
     */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
