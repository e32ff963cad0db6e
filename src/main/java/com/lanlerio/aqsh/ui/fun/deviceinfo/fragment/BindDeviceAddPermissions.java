/*
 * Runs the runtime permission flow for BindDeviceAddFragment with two permission sets that both
 * include CAMERA: storage under request code 8 and media images under code 9. When every
 * permission in a set is already held, a request call invokes the granted callback at once.
 * Otherwise it either calls the rationale callback with a request object or asks the system
 * directly. The system's answer comes back through the fragment's onRequestPermissionsResult into
 * handlePermissionResult.
 */
package com.lanlerio.aqsh.ui.fun.deviceinfo.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BindDeviceAddPermissions {
  private static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA" };

  private static final String[] mediaPermissions = { "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA" };

  static void handlePermissionResult(BindDeviceAddFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 8: {
        // Counts as granted only when every result is granted. After a denial, a false rationale
        // flag means the user chose not to be asked again, so never-ask-again is reported instead
        // of denied.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onStoragePermissionGranted();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
            target.onStorageNeverAskAgain();
          } else {
            target.onStorageDenied();
          }
        }
        break;
      }
      case 9: {
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onMediaPermissionGranted();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, mediaPermissions)) {
            target.onMediaNeverAskAgain();
          } else {
            target.onMediaDenied();
          }
        }
        break;
      }
      // Any other request code does not belong to this flow and is ignored.
      default:
        break;
    }
  }

  static void requestMediaPermission(BindDeviceAddFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), mediaPermissions)) {
      target.onMediaPermissionGranted();
    } else {
      // When a rationale is due, the system request waits for the rationale callback, which
      // continues through MediaPermissionRequest.proceed with the same code 9.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, mediaPermissions)) {
      target.showMediaRationale(new MediaPermissionRequest(target));
    } else {
      target.requestPermissions(mediaPermissions, 9);
    }
    }
  }

  static void requestStoragePermission(BindDeviceAddFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissions)) {
      target.onStoragePermissionGranted();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
      target.showStorageRationale(new StoragePermissionRequest(target));
    } else {
      target.requestPermissions(storagePermissions, 8);
    }
    }
  }

  /**
   * Holds the fragment weakly so a pending request does not keep a destroyed fragment alive;
   * proceed and cancel do nothing once it has been collected.
   */
  private static final class StoragePermissionRequest implements PermissionRequest {
    private final WeakReference<BindDeviceAddFragment> weakTarget;

    private StoragePermissionRequest(BindDeviceAddFragment target) {
      this.weakTarget = new WeakReference<BindDeviceAddFragment>(target);
    }

    @Override
    public void proceed() {
      BindDeviceAddFragment target = weakTarget.get();
      if (target == null) return;
      // Uses the same set and code 8 as requestStoragePermission, so the answer is handled by the
      // storage branch.
      target.requestPermissions(BindDeviceAddPermissions.storagePermissions, 8);
    }

    @Override
    public void cancel() {
      BindDeviceAddFragment target = weakTarget.get();
      if (target == null) return;
      target.onStorageDenied();
    }
  }

  private static final class MediaPermissionRequest implements PermissionRequest {
    private final WeakReference<BindDeviceAddFragment> weakTarget;

    private MediaPermissionRequest(BindDeviceAddFragment target) {
      this.weakTarget = new WeakReference<BindDeviceAddFragment>(target);
    }

    @Override
    public void proceed() {
      BindDeviceAddFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(BindDeviceAddPermissions.mediaPermissions, 9);
    }

    @Override
    public void cancel() {
      BindDeviceAddFragment target = weakTarget.get();
      if (target == null) return;
      target.onMediaDenied();
    }
  }
}
