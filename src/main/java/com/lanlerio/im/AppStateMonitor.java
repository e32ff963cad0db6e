package com.lanlerio.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Counts the started activities to tell whether the app is in the foreground. A call screen that
 * could not be opened while the app was in the background is kept here (setIntent) and started
 * when the next activity of the app comes to the front.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private int startedCount;
    private Intent pendingIntent;

    public boolean isAppOnForeground() {
        return startedCount > 0;
    }

    /** Keeps the intent to start on the next return to the foreground; null drops it. */
    public void setIntent(Intent intent) {
        pendingIntent = intent;
    }

    public Intent getIntent() {
        return pendingIntent;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intent intent = pendingIntent;
        if (intent != null) {
            pendingIntent = null;
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
