package com.lanlerio.aqsh.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lanlerio.aqsh.application.AQSHApplication;

/**
 * The app-wide toast: one message at a time, shown from any thread. A show replaces the toast
 * still on screen. setType picks the duration (0 short, 1 long); setGravity places it (the
 * default is the system position); setStyle 0 is the system look.
 */
public class AppTaskManager {

    private static final AppTaskManager INSTANCE = new AppTaskManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String message;
    private int type;
    private int style;
    private int gravity = -1;
    private int xOffset;
    private int yOffset;
    private Toast toast;

    private AppTaskManager() {
    }

    public static AppTaskManager getInstance() {
        return INSTANCE;
    }

    public AppTaskManager setMessage(String message) {
        this.message = message;
        return this;
    }

    public AppTaskManager setText(String text) {
        return setMessage(text);
    }

    public AppTaskManager setType(int type) {
        this.type = type;
        return this;
    }

    public AppTaskManager setStyle(int style) {
        this.style = style;
        return this;
    }

    public AppTaskManager setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    /**
     * Shows the message set last, then forgets the settings for the next caller.
     */
    public void show() {
        final String text = message;
        final int duration = type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        final int g = gravity;
        final int x = xOffset;
        final int y = yOffset;
        message = null;
        type = 0;
        style = 0;
        gravity = -1;
        xOffset = 0;
        yOffset = 0;
        if (TextUtils.isEmpty(text) || AQSHApplication.getInstance() == null) {
            return;
        }
        Runnable showIt = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(AQSHApplication.getInstance(), text, duration);
                if (g != -1) {
                    toast.setGravity(g == 0 ? Gravity.CENTER : g, x, y);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            mainHandler.post(showIt);
        }
    }

    /**
     * Takes the toast off the screen (when its screen closes).
     */
    public void release() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }
}
