/*
 * Base for startup checks: start() runs the subclass's doCheck(), which signals completion through
 * notifyListener to the stored callback; the context and default preferences are fixed at
 * construction.
 */
package com.lanlerio.aqsh.main.g;

import android.content.Context;

import com.lanlerio.util.PreferenceHelper;

public abstract class StartupCheckTask {

    private Context context;
    private CheckCallback listener;
    private PreferenceHelper preferences;

    StartupCheckTask(Context context, CheckCallback listener) {
        this.context = context;
        this.listener = listener;
        // The default preferences are taken from the same context at construction, so subclasses
        // share one helper per task.
        this.preferences = PreferenceHelper.getDefault(context);
    }

    void notifyListener() {
        // A null callback is allowed; completion then simply goes unreported.
        if (listener != null) {
            listener.onCheckDone();
        }
    }

    public void start() {
        doCheck();
    }

    Context getContext() {
        return context;
    }

    PreferenceHelper getPreferences() {
        return preferences;
    }

    protected abstract void doCheck();
}
