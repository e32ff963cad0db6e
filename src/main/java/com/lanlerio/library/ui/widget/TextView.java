package com.lanlerio.library.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text and background colours follow its state (normal, pressed, selected,
 * disabled), with rounded corners of a given radius.
 */
public class TextView extends AppCompatTextView {

    private float radius;
    private int[] backgroundColors;

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static int[][] states() {
        return new int[][]{
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {}
        };
    }

    public void setTextColors(int normal, int pressed, int selected, int disabled) {
        setTextColor(new ColorStateList(states(), new int[]{disabled, pressed, selected, normal}));
    }

    public void setBackgroundColors(int normal, int pressed, int selected, int disabled) {
        backgroundColors = new int[]{normal, pressed, selected, disabled};
        applyBackground();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        applyBackground();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    private void applyBackground() {
        if (backgroundColors == null) {
            return;
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, shape(backgroundColors[3]));
        drawable.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundColors[1]));
        drawable.addState(new int[]{android.R.attr.state_selected}, shape(backgroundColors[2]));
        drawable.addState(new int[]{}, shape(backgroundColors[0]));
        setBackground(drawable);
    }
}
