/*
 * Decides how SignUpActivity gets location access, covering coarse and fine location together.
 * requestLocationPermission calls fetchLocation when both are already held. Otherwise it either
 * hands the activity a rationale request object or asks the system directly with request code 16.
 * The activity must forward its permission results to onRequestPermissionsResult, which matches
 * the same code 16 and routes to fetchLocation, onLocationNeverAskAgain or onLocationDenied.
 */
package com.lanlerio.aqsh.ui.fun.register;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestLocationPermission(SignUpActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
            target.fetchLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
            target.showRationaleForRecord(new LocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, locationPermissions, 16);
        }
    }

    static void onRequestPermissionsResult(SignUpActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 16:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.fetchLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passed to the activity's rationale UI. It holds the activity only weakly, so a pending
     * rationale does not keep a finished activity alive. proceed re-issues the request with code
     * 16 and cancel reports a denial.
     */
    private static final class LocationPermissionRequest implements PermissionRequest {
        private final WeakReference<SignUpActivity> weakTarget;

        private LocationPermissionRequest(SignUpActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SignUpActivity target = weakTarget.get();
            // If the activity has been collected, the user's choice is dropped silently.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, locationPermissions, 16);
        }

        @Override
        public void cancel() {
            SignUpActivity target = weakTarget.get();
            if (target == null) return;
            target.onLocationDenied();
        }
    }
}
