package lib.common.map.marker;

import android.view.View;

/**
 * One marker for MapView2.addMarker; made by MarkerOptionsBuilder. The id names the marker for
 * later updates and removal; with reuse, adding the same id again updates that marker.
 */
public class MarkerInfo {
    /** Anchor value meaning "leave the map's anchor as it is". */
    public static final float NO_ANCHOR = -2000;

    public String id;
    public String title;
    public String snippet;
    public double latitude;
    public double longitude;
    /** Drawn in preference to iconRes when set. */
    public View iconView;
    public int iconRes;
    public float anchorX = NO_ANCHOR;
    public float anchorY = NO_ANCHOR;
    public boolean reuse = true;
    /** Screen point (pixels) the marker was placed for, when the caller knows it. */
    public int screenX;
    public int screenY;
}
