package com.lanlerio.im;

import android.os.Build;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.utils.NetworkUtils;

/**
 * Facts about the phone the call screens need.
 */
public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Whether the app may open a screen while it is in the background: always before Android 10,
     * from then on only with the "draw over other apps" permission.
     */
    public static boolean isCanStartActivityInBg() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        AQSHApplication app = AQSHApplication.getInstance();
        return app != null && NetworkUtils.hasOverlayPermission(app);
    }

    /** The phone's model name, e.g. "M2004J7AC". */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
