/*
 * Decides how the map screen gets location access. If coarse and fine location are both granted,
 * the activity locates at once. If the system says a rationale should be shown, the activity gets
 * a request object to drive that dialog. Otherwise the permissions are requested directly.
 */
package com.lanlerio.aqsh.map;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MapPermissionDispatcher {
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Request code sent with both permission requests, so their result can be told apart from
     * other requests to the activity.
     */
    private static final int REQUEST_LOCATION = 3;

    static void requestLocation(GoogleMapActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
            target.locateWithPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.showRationaleForRecord(new LocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    private static final class LocationPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending rationale dialog does not keep a finished activity alive;
         * both callbacks return silently once the activity is gone.
         */
        private final WeakReference<GoogleMapActivity> activityRef;

        private LocationPermissionRequest(GoogleMapActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            GoogleMapActivity target = this.activityRef.get();
            if (target == null) {
                return;
            }
            target.onLocationPermissionDenied();
        }

        @Override
        public void proceed() {
            GoogleMapActivity target = this.activityRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }
}
