/*
 * Base for personal menu entries: holds the context and resource ids, reports a kind (1 by
 * default, overridden to 0 and 2) and leaves the action to execute().
 */
package com.lanlerio.aqsh.main.f;

import android.content.Context;

public abstract class MenuItem {

    private Context context;
    private int titleRes;

    private int iconRes;
    private int flags;

    MenuItem(Context context, int titleRes, int iconRes, int flags) {
        this.context = context;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.flags = flags;
    }

    MenuItem(Context context, int titleRes, int iconRes) {
        this(context, titleRes, titleRes, iconRes);
    }

    MenuItem(Context context, int titleRes) {
        this(context, titleRes, titleRes, 0);
    }

    public int getKind() {
        return 1;
    }

    public abstract void execute();

    public Context getContext() {
        return context;
    }

    public int getFlags() {
        return flags;
    }

    public int getTitleRes() {
        // A zero titleRes falls back to iconRes, so an item built with title 0 still returns a
        // nonzero id whenever an icon id was stored.
        return titleRes == 0 ? iconRes : titleRes;
    }
}
