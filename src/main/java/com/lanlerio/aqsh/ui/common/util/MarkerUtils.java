package com.lanlerio.aqsh.ui.common.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.lanlerio.aqsh.utils.CoordinateUtils;
import com.lanlerio.map.utils.BaseMapUtils;

/**
 * Marker icons and checks for the Google map screens.
 */
public final class MarkerUtils {

    private MarkerUtils() {
    }

    /**
     * The icon with a coloured label (the trail marker bubble), drawn into a marker image.
     */
    public static BitmapDescriptor getLabeledIcon(Context context, int iconRes, String label, int textColor) {
        return BaseMapUtils.viewToBitmapDescriptor(CoordinateUtils.createTrailMarkerView(context, label, iconRes, textColor));
    }

    public static BitmapDescriptor getIcon(Context context, int iconRes) {
        return BitmapDescriptorFactory.fromResource(iconRes);
    }

    /**
     * Whether the point falls on the screen under the map's current camera.
     */
    public static boolean isInScreen(Context context, GoogleMap map, LatLng latLng) {
        Point point = map.getProjection().toScreenLocation(latLng);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return point.x >= 0 && point.x <= metrics.widthPixels && point.y >= 0 && point.y <= metrics.heightPixels;
    }
}
