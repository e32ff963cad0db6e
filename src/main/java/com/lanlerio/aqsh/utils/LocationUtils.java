package com.lanlerio.aqsh.utils;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Phone location helpers.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * Whether location is switched on in the phone's settings.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }
}
