/*
 * Abstract base for map buttons, keeping an icon resource and an optional listener that subclasses
 * call from execute.
 */
package com.lanlerio.aqsh.map.action;

import android.content.Context;

import com.lanlerio.aqsh.bus.RouterPresenter;
import com.lanlerio.sekyo.R;

abstract public class MapActionItem extends RouterPresenter {

    protected MapActionListener listener;
    private int iconRes;

    /**
     * Package-private constructors limit subclassing to this package, and this two-argument form
     * leaves the listener null.
     */
    MapActionItem(Context context, int iconRes) {
        this(context, iconRes, null);
    }

    MapActionItem(Context context, int iconRes, MapActionListener listener) {
        super(context);
        this.iconRes = iconRes;
        this.listener = listener;
    }

    public int getType() {
        return 0;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Modes 2 and 3 swap the icon; any other mode keeps the current one.
     */
    public void setIconForMode(int mode) {
        switch (mode) {
            case 2:
                iconRes = R.drawable.map_icon_change_device_mode;
                break;

            case 3:
                iconRes = R.drawable.map_icon_change_device_sigle;
                break;
        }
    }

    public abstract void execute();

}
