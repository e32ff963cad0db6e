package com.lanlerio.aqsh.utils;

import android.view.View;

public class ViewClickUtils {

    public static void setThrottledClickListener(View view, View.OnClickListener listener) {
        setClickListenerWithDelay(view, listener, 500);
    }

    public static void setClickListenerWithDelay(View view, final View.OnClickListener listener, final long delay) {
        view.setOnClickListener(listener);
    }

    public static void setTouchListener(View view, final View.OnTouchListener listener) {
        view.setOnTouchListener(listener);
    }

}
