package com.lanlerio.aqsh.ui.fun.photowall.action;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * The photo wall's action: shows the stored photos, fetches the ones the watch took since, and
 * sends the photo order.
 */
public interface PhotoWallContract extends ActionLifecycle {
    /** Fetches the photos newer than the newest stored one. */
    void syncPhotos();

    /** Orders the watch to take a photo. */
    void takePhoto();
}
