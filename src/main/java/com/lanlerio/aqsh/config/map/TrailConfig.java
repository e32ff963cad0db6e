package com.lanlerio.aqsh.config.map;

import android.util.SparseIntArray;

import com.google.android.gms.maps.model.LatLng;
import com.lanlerio.sekyo.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Icons and colours for trail points by position type (datatype): 1 GPS, 2 base station, 3 WiFi.
 * As elsewhere in the app, any other type is drawn as WiFi.
 */
public final class TrailConfig {

    /** Where the map opens when no position has been saved. */
    public static final LatLng DEFAULT_LOCATION = new LatLng(22.567834575995036, 113.86763557645227);

    /** Highest datatype that has its own arrow icons. */
    public static final int maxDatatype = 3;

    /** datatype -> point icon. */
    public static final SparseIntArray typeIcons = new TypeTable(
            R.drawable.ic_trail_gps_large, R.drawable.ic_trail_lbs_large, R.drawable.ic_trail_wifi_large);

    /** datatype -> colour resource of its label. */
    public static final SparseIntArray typeColors = new TypeTable(
            R.color.location_text_color_gps, R.color.location_text_color_lbs, R.color.location_text_color_wifi);

    /**
     * Two arrow icons per datatype, in datatype order: (datatype - 1) * 2 and the one after it;
     * consecutive trail points alternate between the two.
     */
    public static final List<Integer> arrowIcons = Collections.unmodifiableList(Arrays.asList(
            R.drawable.trail_gps_left, R.drawable.trail_gps_right,
            R.drawable.trail_base_station_left, R.drawable.trail_base_station_right,
            R.drawable.trail_wifi_left, R.drawable.trail_wifi_right));

    private TrailConfig() {
    }

    /**
     * Values for datatypes 1..3; an unknown datatype gets the WiFi value.
     */
    private static final class TypeTable extends SparseIntArray {
        TypeTable(int gps, int baseStation, int wifi) {
            super(3);
            super.put(1, gps);
            super.put(2, baseStation);
            super.put(3, wifi);
        }

        @Override
        public int get(int datatype) {
            return super.get(datatype, super.get(3));
        }
    }
}
