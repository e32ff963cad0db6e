package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.lanlerio.aqsh.bus.RouterPresenter;

/**
 * One entry of the home page's device menu: a title, an icon and the screen it opens. Routes go
 * through {@link RouterPresenter#openRoute}, which reports a route without a screen as a message.
 */
public abstract class DeviceMenuItem extends RouterPresenter {

    /** Sort order of the entries that do not ask for a place of their own. */
    public static final int DEFAULT_SORT_ORDER = 10;

    private final int titleRes;
    private final int iconRes;

    public DeviceMenuItem(Context context, int titleRes, int iconRes) {
        super(context);
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Lower values come first; entries with the same value keep the order they were added in.
     */
    public int getSortOrder() {
        return DEFAULT_SORT_ORDER;
    }

    /** Opens the entry's screen. */
    public abstract void open();
}
