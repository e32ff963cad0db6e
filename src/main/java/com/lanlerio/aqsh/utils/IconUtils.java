package com.lanlerio.aqsh.utils;

/**
 * Place icons by position; the same table as IconResourceMapper.
 */
public class IconUtils {

    private IconUtils() {
    }

    public static int getIconRes(int position) {
        return IconResourceMapper.getIconResource(position);
    }
}
