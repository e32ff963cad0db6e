/*
 * Runs the main screen's two runtime permission flows, a record set tied to request code 1 and a
 * media set tied to request code 2. A request method calls the success callback at once when every
 * permission in its set is already held. Otherwise it shows a rationale through a request object,
 * or asks the system directly. The activity forwards the system's answer to onPermissionsResult,
 * which picks the granted, never-ask-again or denied callback by request code.
 */
package com.lanlerio.aqsh.main;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainPermissions {
    /**
     * Request code 1 set. Unlike the media set, it asks for external storage access instead of the
     * per-type media reads and notifications.
     */
    private static final String[] recordPermissions = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] mediaPermissions = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.POST_NOTIFICATIONS"};

    /**
     * Codes 1 and 2 follow the same pattern, and any other request code is ignored. When not every
     * permission is granted, a false rationale answer after a denial means the user has blocked
     * further prompts. In that case the never-ask-again callback runs instead of the plain denial
     * one.
     */
    static void onPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, recordPermissions)) {
                    target.onPermissionsNeverAskAgainDefault();
                } else {
                    target.onPermissionsDeniedDefault();
                }
                return;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onHomePermissionsGranted();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, mediaPermissions)) {
                    target.onPermissionsNeverAskAgainLocation();
                    return;
                } else {
                    target.onPermissionsDeniedLocation();
                    return;
                }
            default:
        }
    }

    /**
     * Order matters here. Permissions already held skip any dialog. A rationale is offered only
     * when the system says one should be shown, and only before any request with code 2 is made.
     */
    static void requestMediaPermissions(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, mediaPermissions)) {
            target.onHomePermissionsGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, mediaPermissions)) {
            target.showRationaleForHomePermissions(new StoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, mediaPermissions, 2);
        }
    }

    static void requestRecordPermissions(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, recordPermissions)) {
            target.requestPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, recordPermissions)) {
            target.showRationaleForRecord(new RecordPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, recordPermissions, 1);
        }
    }

    /**
     * Rationale callback for the media set. The activity is held weakly so a pending dialog does
     * not keep it alive; if the activity has been collected, both proceed and cancel do nothing.
     * Cancelling counts as a plain denial, not never-ask-again.
     */
    private static final class StoragePermissionRequest implements PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private StoragePermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, mediaPermissions, 2);
            }
        }

        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target != null) {
                target.onPermissionsDeniedLocation();
            }
        }
    }

    /**
     * Same pattern for the record set: proceed reissues request code 1, and cancel reports the
     * default denial.
     */
    private static final class RecordPermissionRequest implements PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private RecordPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, recordPermissions, 1);
            }
        }

        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target != null) {
                target.onPermissionsDeniedDefault();
            }
        }
    }
}
