/*
 * Drives the runtime-permission flow for VideoChatBaseActivity under request code 17.
 * onPermissionGrantWithCheck starts the flow and onRequestPermissionsResult finishes it, calling
 * back into the activity's annotated methods. A weakly held PermissionRequest lets the rationale
 * callback resume the request or cancel it later.
 */
package com.lanlerio.im.base;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VideoChatBaseActivityPermissionsDispatcher {
    private static final String[] PERMISSION_ONPERMISSIONGRANT = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Both the request and the result check use this code, so it must stay the same in each place.
     */
    private static final int REQUEST_ONPERMISSIONGRANT = 17;

    private VideoChatBaseActivityPermissionsDispatcher() {
    }

    static <T extends ActionLifecycle> void onPermissionGrantWithCheck(VideoChatBaseActivity<T> target) {
        // Permissions already held skip the dialog; if Android wants an explanation shown first,
        // the rationale callback runs; otherwise the system dialog opens directly.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPERMISSIONGRANT)) {
            target.onPermissionGrant();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANT)) {
            target.showRationaleForRecord(new VideoChatBaseActivityPermissionsDispatcher.OnPermissionGrantPermissionRequest<>(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONGRANT, REQUEST_ONPERMISSIONGRANT);
        }
    }

    static <T extends ActionLifecycle> void onRequestPermissionsResult(VideoChatBaseActivity<T> target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONPERMISSIONGRANT:
                // Grants only if every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionGrant();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANT)) {
                    target.onPermissionRequestNeverAskForAgain();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class OnPermissionGrantPermissionRequest<T extends ActionLifecycle> implements PermissionRequest {
        private final WeakReference<VideoChatBaseActivity<T>> weakTarget;

        private OnPermissionGrantPermissionRequest(VideoChatBaseActivity<T> target) {
            // Held weakly so a pending request does not keep a closed activity alive; once the
            // activity is collected, proceed and cancel do nothing.
            this.weakTarget = new WeakReference<VideoChatBaseActivity<T>>(target);
        }

        @Override
        public void proceed() {
            VideoChatBaseActivity<T> target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, VideoChatBaseActivityPermissionsDispatcher.PERMISSION_ONPERMISSIONGRANT, REQUEST_ONPERMISSIONGRANT);
        }

        @Override
        public void cancel() {
            VideoChatBaseActivity<T> target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
