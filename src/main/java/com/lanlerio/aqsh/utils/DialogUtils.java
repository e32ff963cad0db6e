package com.lanlerio.aqsh.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Dialog entry points used outside a screen (e.g. from subscribers).
 */
public class DialogUtils {

    public static void showSslErrorDialog(Context context, Activity activity) {
        SslErrorDialogHelper.show(context, activity);
    }
}
