package com.lanlerio.aqsh.utils.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a picture file (or URL) in an image view; the same load as ImageLoader.loadBitmap.
 */
public class BitmapLoader {

    public static void loadBitmap(Context context, String path, ImageView imageView) {
        ImageLoader.loadBitmap(context, path, imageView);
    }
}
