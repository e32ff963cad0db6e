package com.lanlerio.aqsh.utils;

import android.content.Context;

/**
 * dp to pixels; the same conversion as DensityUtils.dp2px.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
