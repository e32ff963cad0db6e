/*
 * Runs the location-permission flow for ForgotPwdActivity with PermissionsDispatcher's
 * PermissionUtils. requestLocationWithCheck picks one of three paths: report an existing grant,
 * show a rationale, or ask the system with request code 0. onPermissionsResult maps the system's
 * answer for that code to the activity's granted, denied or never-ask-again callback.
 * WeakPermissionRequest carries a rationale decision back to the activity without keeping it
 * alive.
 */
package com.lanlerio.aqsh.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ForgotPwdPermissions {
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Holds the activity weakly. If the activity is gone, proceed and cancel do nothing.
     */
    private static final class WeakPermissionRequest implements PermissionRequest {
        private final WeakReference<ForgotPwdActivity> activityRef;

        private WeakPermissionRequest(ForgotPwdActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ForgotPwdActivity activity = this.activityRef.get();
            if (activity != null) {
                // Uses the same request code 0 that onPermissionsResult handles.
                ActivityCompat.requestPermissions(activity, ForgotPwdPermissions.LOCATION_PERMISSIONS, 0);
            }
        }

        @Override
        public void cancel() {
            ForgotPwdActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.onLocationPermissionDenied();
            }
        }
    }

    static void requestLocationWithCheck(ForgotPwdActivity target) {
        // Checks run in order: granted permissions skip any prompt, then the rationale case, and
        // only then a direct system request.
        if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
            target.onLocationPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.showRationaleForRecord(new WeakPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, 0);
        }
    }

    static void onPermissionsResult(ForgotPwdActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // A result counts as granted only if verifyPermissions accepts every grant result.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                    target.onLocationPermissionDenied();
                } else {
                    target.onLocationPermissionNeverAskAgain();
                }
                return;
            // Any request code other than 0 belongs to another flow and is ignored.
            default:
                return;
        }
    }
}
