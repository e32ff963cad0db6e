/*
 * Inserts a new row for a JPEG image into the shared external image collection, with a
 * timestamp-based title and display name, and returns the content Uri for that row so image data
 * can be written to it.
 */
package com.lanlerio.aqsh.ui.media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoUri {
    public static Uri createPhotoUri(Context context) {
        String name = "takePhoto" + System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.TITLE, name);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpeg");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // ContentResolver.insert may return null if the row could not be created, so callers
        // receive null in that case.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }
}
