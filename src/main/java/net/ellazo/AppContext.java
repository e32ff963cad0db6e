/*
 * Holds the application Context in a singleton. If setContext has not supplied one, getContext
 * falls back to the AQSHApplication instance and caches it.
 */
package net.ellazo;

import android.content.Context;

import com.lanlerio.aqsh.application.AQSHApplication;

public class AppContext {
    static class InstanceHolder {
        final static AppContext instance = new AppContext();
    }

    public static AppContext getInstance() {
        return InstanceHolder.instance;
    }

    public static void setContext(Context context) {
        getInstance().context = context;
    }

    private Context context;

    public Context getContext() {
        if (context == null) {
            context = AQSHApplication.getInstance();
        }
        return context;
    }

    private AppContext(){}
}
