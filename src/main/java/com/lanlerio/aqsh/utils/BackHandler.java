package com.lanlerio.aqsh.utils;

import android.app.Activity;
import android.widget.Toast;

import com.lanlerio.sekyo.R;

/**
 * Back on the home screen: the first press only tells the user to press again; a second press
 * within two seconds sends the app to the background (it keeps running, as a launcher app
 * should).
 */
public class BackHandler {

    private static final long INTERVAL_MS = 2000;
    private static long lastPressTime;

    private BackHandler() {
    }

    public static void handle(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastPressTime < INTERVAL_MS) {
            lastPressTime = 0;
            activity.moveTaskToBack(true);
        } else {
            lastPressTime = now;
            Toast.makeText(activity, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
        }
    }
}
