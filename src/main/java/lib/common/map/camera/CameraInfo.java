package lib.common.map.camera;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera move for MapView2.moveCamera/updateCamera; made by CameraBuilder. One point centres on
 * it at zoom (or at the current zoom with keepZoom); several points are framed together with
 * padding pixels to spare. Each point is {latitude, longitude}.
 */
public class CameraInfo {
    public final List<double[]> points = new ArrayList<>();
    public float zoom = 17f;
    public boolean keepZoom;
    public int padding;
    public boolean animate;
    /** Animation length in ms; 0 or less uses the map's default. */
    public int duration;
    public boolean tiltEnabled = true;
    /** True when the target is the built-in default point, not a known position. */
    public boolean defaultLocation;
}
