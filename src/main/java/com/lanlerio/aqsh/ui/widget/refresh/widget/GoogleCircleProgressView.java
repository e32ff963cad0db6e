package com.lanlerio.aqsh.ui.widget.refresh.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The circular, colour-cycling progress arc of the Material pull-to-refresh, as a view: it can be
 * turned by hand (setProgressRotation, setStartEndTrim) while pulling, and spins on start().
 */
public class GoogleCircleProgressView extends AppCompatImageView {

    private final CircularProgressDrawable drawable;

    public GoogleCircleProgressView(Context context) {
        this(context, null);
    }

    public GoogleCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        drawable.setArrowEnabled(false);
        setImageDrawable(drawable);
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    public void setColorSchemeColors(int... colors) {
        drawable.setColorSchemeColors(colors);
        invalidate();
    }

    /**
     * Trims the arc to the part between start and end (fractions of the circle).
     */
    public void setStartEndTrim(float start, float end) {
        drawable.setStartEndTrim(start, end);
        invalidate();
    }

    /**
     * Turns the arc; 1.0 is one full turn.
     */
    public void setProgressRotation(float rotation) {
        drawable.setProgressRotation(rotation);
        invalidate();
    }

    public void start() {
        drawable.start();
    }

    public void stop() {
        drawable.stop();
    }

    public boolean isRunning() {
        return drawable.isRunning();
    }
}
