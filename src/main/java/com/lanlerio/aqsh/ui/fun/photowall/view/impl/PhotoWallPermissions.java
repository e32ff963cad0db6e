/*
 * Runs the runtime-permission flow for a PhotoWallActivity on two parallel tracks, one for the
 * legacy storage pair and one for the media read permissions. Each request method calls straight
 * back into the activity when every permission in its set is already held. Otherwise it either
 * gives the activity a PermissionRequest so it can show a rationale, or asks the system directly.
 * The nested request classes hold the activity weakly: proceed re-issues the same system request,
 * and cancel reports the denial to the activity.
 */
package com.lanlerio.aqsh.ui.fun.photowall.view.impl;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PhotoWallPermissions {

    /**
     * hasSelfPermissions is checked against the whole array, so the storage track counts as
     * granted only when both entries are held.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Treated as one all-or-nothing set: one missing media permission sends the flow back to the
     * rationale-or-request branch.
     */
    private static final String[] MEDIA_PERMISSIONS = new String[]{
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO"};

    static void requestStoragePermissions(PhotoWallActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.requestPermission();
            return;
        }
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.showRationaleForRecord(new StoragePermissionRequest(activity));
        } else {
            // StoragePermissionRequest.proceed uses the same request code 14, so the result
            // arrives under one code whether or not a rationale was shown first.
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 14);
        }
    }

    static void requestMediaPermissions(PhotoWallActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, MEDIA_PERMISSIONS)) {
            activity.loadMediaWithPermission();
            return;
        }
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, MEDIA_PERMISSIONS)) {
            activity.proceedMediaRationale(new MediaPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, MEDIA_PERMISSIONS, 15);
        }
    }

    private static final class StoragePermissionRequest implements PermissionRequest {
        /**
         * Weak, so a pending rationale does not keep a finished activity alive; once the reference
         * is cleared, both proceed and cancel return without doing anything.
         */
        private final WeakReference<PhotoWallActivity> activityRef;

        private StoragePermissionRequest(PhotoWallActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            PhotoWallActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 14);
        }

        @Override
        public void cancel() {
            PhotoWallActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onStorageDenied();
        }
    }

    private static final class MediaPermissionRequest implements PermissionRequest {
        private final WeakReference<PhotoWallActivity> activityRef;

        private MediaPermissionRequest(PhotoWallActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            PhotoWallActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, MEDIA_PERMISSIONS, 15);
        }

        @Override
        public void cancel() {
            PhotoWallActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onMediaDenied();
        }
    }
}
