/*
 * Runs the runtime-permission flow for PersonalInfoActivity for two permission sets. A request
 * call first checks whether every permission in its set is held and, if so, calls the granted
 * callback at once. Otherwise it either gives the activity a rationale with a PermissionRequest
 * that can proceed or cancel, or asks the system directly. The activity must forward its
 * permission result to onRequestPermissionsResult, which uses request code 4 or 5 to pick the set
 * and then calls the granted, denied or never-ask callback.
 */
package com.lanlerio.aqsh.personInfo.info;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalInfoPermissions {

    /**
     * Camera and storage-write set, always requested with code 4.
     */
    private static final String[] recordPermissions = {
            "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Camera and image-read set, always requested with code 5.
     */
    private static final String[] cameraPermissions = {
            "android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES"};


    static void requestCameraPermission(PersonalInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
            target.onCameraImagesGranted();
        } else {
            // True when the user has denied before without choosing not to be asked again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
                target.showRationaleForCameraImages(new CameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, cameraPermissions, 5);
            }
        }
    }

    static void requestRecordPermission(PersonalInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, recordPermissions)) {
            target.onCameraStorageGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, recordPermissions)) {
                target.showRationaleForRecord(new RecordPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, recordPermissions, 4);
            }
        }
    }


    /**
     * Codes 4 and 5 must match the codes passed to requestPermissions here and in both request
     * classes; any other code is ignored.
     */
    static void onRequestPermissionsResult(PersonalInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onCameraStorageGranted();
                } else {
                    // After a denial, no rationale means the system will not prompt again, so the
                    // never-ask callback runs; otherwise the plain denied callback runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, recordPermissions)) {
                        target.onCameraStorageNeverAsk();
                    } else {
                        target.onCameraStorageDenied();
                    }
                }
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onCameraImagesGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
                        target.onCameraImagesNeverAsk();
                    } else {
                        target.onCameraImagesDenied();
                    }
                }
                break;
            default:
                break;
        }
    }


    private static final class CameraPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending rationale does not keep a finished activity alive. Each
         * action does nothing once the reference is cleared.
         */
        private final WeakReference<PersonalInfoActivity> activityRef;

        private CameraPermissionRequest(PersonalInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            PersonalInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            ActivityCompat.requestPermissions(activity, PersonalInfoPermissions.cameraPermissions, 5);
        }

        @Override
        public void cancel() {
            PersonalInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Cancelling the rationale counts as a denial, not as never-ask.
            activity.onCameraImagesDenied();
        }
    }


    private static final class RecordPermissionRequest implements PermissionRequest {
        private final WeakReference<PersonalInfoActivity> activityRef;

        private RecordPermissionRequest(PersonalInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            PersonalInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            ActivityCompat.requestPermissions(activity, PersonalInfoPermissions.recordPermissions, 4);
        }

        @Override
        public void cancel() {
            PersonalInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.onCameraStorageDenied();
        }
    }
}
