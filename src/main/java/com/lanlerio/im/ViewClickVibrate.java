package com.lanlerio.im;

import android.view.View;

import com.lanlerio.im.utils.VibrateHelp;

/**
 * A click listener that gives a short buzz on each click; subclasses call super.onClick(v) and then
 * do the click's work.
 */
public class ViewClickVibrate implements View.OnClickListener {

    public static final long VIBRATE_MS = 60;

    @Override
    public void onClick(View v) {
        if (v != null) {
            VibrateHelp.vSimple(v.getContext(), VIBRATE_MS);
        }
    }
}
