package com.lanlerio.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour resources resolved against the context's theme.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
