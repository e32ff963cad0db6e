/*
 * Checks and requests camera plus image permissions for PhoneBookEditActivity before it opens the
 * camera, in two variants: one with WRITE_EXTERNAL_STORAGE and one with READ_MEDIA_IMAGES. Each
 * request method starts the camera at once when all permissions are granted. When a rationale
 * should be shown, it hands the activity a PermissionRequest; otherwise it asks the system
 * directly. The rationale objects hold the activity weakly and either repeat the system request or
 * report the denial.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PhoneBookPermissions {

    /**
     * Storage variant, always requested with code 12.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Media variant, always requested with code 13.
     */
    private static final String[] MEDIA_PERMISSIONS = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * Three outcomes are checked in order: all granted starts the camera, a needed rationale lets
     * the activity call proceed or cancel, and otherwise the system dialog opens. Android returns
     * the dialog's result to the activity with request code 13.
     */
    static void requestMediaPermissions(PhoneBookEditActivity target) {
        String[] neededPermission = MEDIA_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(target, neededPermission)) {
            target.startCameraWithMedia();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, neededPermission)) {
            target.showMediaRationale(new PhoneBookPermissions.MediaPermissionRequest(target));
        } else {
            // Uses the same code as MediaPermissionRequest.proceed, so both paths report results
            // the same way.
            ActivityCompat.requestPermissions(target, neededPermission, 13);
        }
    }

    static void requestStoragePermissions(PhoneBookEditActivity target) {
        String[] neededPermission = STORAGE_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(target, neededPermission)) {
            target.startCameraWithStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, neededPermission)) {
            target.showStorageRationale(new PhoneBookPermissions.StoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, neededPermission, 12);
        }
    }

    private static final class MediaPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive. proceed and
         * cancel do nothing once the activity is gone.
         */
        private final WeakReference<PhoneBookEditActivity> activityRef;

        private MediaPermissionRequest(PhoneBookEditActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        /**
         * The user accepted the rationale, so the same permission array and code as the direct
         * path are requested.
         */
        public void proceed() {
            PhoneBookEditActivity target = this.activityRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PhoneBookPermissions.MEDIA_PERMISSIONS, 13);
        }

        /**
         * The user declined the rationale, so the activity is told directly and no system request
         * is made.
         */
        public void cancel() {
            PhoneBookEditActivity target = this.activityRef.get();
            if (target == null) {
                return;
            }
            target.onMediaDenied();
        }
    }

    /**
     * Mirrors MediaPermissionRequest, using the storage array and code 12.
     */
    private static final class StoragePermissionRequest implements PermissionRequest {
        private final WeakReference<PhoneBookEditActivity> activityRef;

        private StoragePermissionRequest(PhoneBookEditActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        public void proceed() {
            PhoneBookEditActivity target = this.activityRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PhoneBookPermissions.STORAGE_PERMISSIONS, 12);
        }

        public void cancel() {
            PhoneBookEditActivity target = this.activityRef.get();
            if (target == null) {
                return;
            }
            target.onStorageDenied();
        }
    }
}
