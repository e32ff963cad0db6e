package com.lanlerio.aqsh.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

import com.lanlerio.common.gyf.barlibrary.ImmersionBar;

/**
 * Status bar helpers for screens drawn edge to edge.
 */
public class StatusBarUtils {

    private static final Map<View, Boolean> OFFSET_VIEWS = new WeakHashMap<View, Boolean>();

    /**
     * Makes the status bar transparent with the content drawn under it.
     *
     * @param alpha            0..255 black over the status bar (0 leaves it fully transparent)
     * @param needOffsetView   a view moved down by the status bar height so it is not covered, or null
     */
    public static void setTranslucentStatusBar(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // The offset is added once: the view is remembered after the first call.
            if (!OFFSET_VIEWS.containsKey(needOffsetView)) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
                lp.topMargin += ImmersionBar.getStatusBarHeight(activity);
                needOffsetView.setLayoutParams(lp);
                OFFSET_VIEWS.put(needOffsetView, Boolean.TRUE);
            }
        }
    }
}
