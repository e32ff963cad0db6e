/*
 * Holds color constants parsed once from #AARRGGBB strings for map routes and shadows.
 */
package com.lanlerio.map.color;

import android.graphics.Color;

/**
 * 地图上各种颜色的值<br/><br/>
 *
 */
public class MapColors {

    public static final int routeColor = Color.parseColor("#2111dbf9");

    public static final int shadowColor = Color.parseColor("#26000000");
}
