/*
 * Runs the runtime-permission flow for EditDeviceInfoActivity's image picking, with two permission
 * sets that each have their own request code. The request methods call the matching pick method at
 * once if everything is granted. Otherwise they pass a PermissionRequest to the rationale callback
 * when a rationale should be shown, or ask the system directly. handlePermissionResult, called
 * from the activity's onRequestPermissionsResult, maps the code back to its set and calls the
 * pick, never-ask-again or denied callback. The request objects hold the activity weakly and do
 * nothing once it is gone.
 */
package com.lanlerio.aqsh.ui.fun.editdeviceinfo.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 权限检查
 */
final class EditDeviceInfoPermissions {


	/**
	 * Both sets include CAMERA; the activity chooses between them with
	 * AccountHelper.useMediaImagePermission.
	 */
	private static final String[] MEDIA_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES"};
	private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * The two codes must differ so that handlePermissionResult can tell the sets apart; other
	 * request codes fall through the switch untouched.
	 */
	private static final int REQUEST_MEDIA = 11;
	private static final int REQUEST_STORAGE = 10;

	static void requestMediaPermissions(EditDeviceInfoActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, MEDIA_PERMISSIONS)) {
			target.pickImageFromMedia();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, MEDIA_PERMISSIONS)) {
				target.onMediaRationale(new EditDeviceInfoPermissions.MediaPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, MEDIA_PERMISSIONS, REQUEST_MEDIA);
			}
		}
	}

	static void requestStoragePermissions(EditDeviceInfoActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
			target.pickImageFromStorage();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
				target.showRationaleForRecord(new EditDeviceInfoPermissions.StoragePermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
			}
		}
	}

	static void handlePermissionResult(EditDeviceInfoActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_MEDIA:
				// Every permission in the set must be granted; for example, camera granted with
				// media denied counts as a denial.
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.pickImageFromMedia();
				} else {
					// After a denial, if no rationale should be shown, the user chose not to be
					// asked again, so the never-ask-again callback runs instead of the denied one.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, MEDIA_PERMISSIONS)) {
						target.onMediaNeverAskAgain();
					} else {
						target.onMediaPermissionDenied();
					}
				}
				break;

			case REQUEST_STORAGE:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.pickImageFromStorage();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
						target.onStorageNeverAskAgain();
					} else {
						target.onStoragePermissionDenied();
					}
				}
				break;
		}
	}

	private static final class MediaPermissionRequest implements PermissionRequest {
		/**
		 * A weak reference, so a pending request does not keep a finished activity alive; proceed
		 * and cancel return early once it has been collected.
		 */
		private final WeakReference<EditDeviceInfoActivity> activityRef;

		private MediaPermissionRequest(EditDeviceInfoActivity target) {
			this.activityRef = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			EditDeviceInfoActivity target = this.activityRef.get();
			if (target == null) {
				return;
			}

			ActivityCompat.requestPermissions(target, EditDeviceInfoPermissions.MEDIA_PERMISSIONS, EditDeviceInfoPermissions.REQUEST_MEDIA);
		}

		@Override
		public void cancel() {
			// Cancelling counts as a plain denial, not as never-ask-again.
			EditDeviceInfoActivity target = (EditDeviceInfoActivity) this.activityRef.get();
			if (target == null) {
				return;
			}

			target.onMediaPermissionDenied();
		}
	}

	private static final class StoragePermissionRequest implements PermissionRequest {
		private final WeakReference<EditDeviceInfoActivity> activityRef;

		private StoragePermissionRequest(EditDeviceInfoActivity target) {
			this.activityRef = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			EditDeviceInfoActivity target = this.activityRef.get();
			if (target == null) {
				return;
			}

			ActivityCompat.requestPermissions(target, EditDeviceInfoPermissions.STORAGE_PERMISSIONS, EditDeviceInfoPermissions.REQUEST_STORAGE);
		}

		@Override
		public void cancel() {
			EditDeviceInfoActivity target = (EditDeviceInfoActivity) this.activityRef.get();
			if (target == null) {
				return;
			}

			target.onStoragePermissionDenied();
		}
	}
}
