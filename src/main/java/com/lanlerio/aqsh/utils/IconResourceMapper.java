package com.lanlerio.aqsh.utils;

import com.lanlerio.sekyo.R;

/**
 * The icons a user can give a guarded Wi-Fi place, by position; position 0 is the plain Wi-Fi
 * icon that also stands for "no place".
 */
public class IconResourceMapper {

    public static final Integer[] ICON_RESOURCES = {
            R.drawable.ic_security_wifi,
            R.drawable.ic_security_home,
            R.drawable.ic_security_school,
            R.drawable.ic_security_more
    };

    private IconResourceMapper() {
    }

    /**
     * The icon at position, or the unknown-place icon for a position outside the list.
     */
    public static int getIconResource(int position) {
        if (position >= 0 && position < ICON_RESOURCES.length) {
            return ICON_RESOURCES[position];
        }
        return R.drawable.ic_security_unknown;
    }
}
