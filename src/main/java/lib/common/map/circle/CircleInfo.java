package lib.common.map.circle;

/**
 * One circle for MapView2.addCircle; made by CircleBuilder. Radius is in metres, widths in pixels.
 * With reuse, adding the same id again updates that circle.
 */
public class CircleInfo {
    public String id;
    public double latitude;
    public double longitude;
    public double radius;
    public int fillColor;
    public float strokeWidth = 2f;
    public float lineWidth = 2f;
    public boolean reuse = true;
}
