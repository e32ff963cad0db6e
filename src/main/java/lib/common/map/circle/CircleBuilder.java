package lib.common.map.circle;

/**
 * Builds a CircleInfo. setColor and setFillColor both set the fill colour.
 */
public class CircleBuilder {
    private final CircleInfo circle = new CircleInfo();

    protected CircleBuilder() {
    }

    public static CircleBuilder create() {
        return new CircleBuilder();
    }

    public CircleBuilder setId(String id) {
        circle.id = id;
        return this;
    }

    public CircleBuilder setLatitude(double latitude) {
        circle.latitude = latitude;
        return this;
    }

    public CircleBuilder setLongitude(double longitude) {
        circle.longitude = longitude;
        return this;
    }

    public CircleBuilder setRadius(double radius) {
        circle.radius = radius;
        return this;
    }

    public CircleBuilder setFillColor(int color) {
        circle.fillColor = color;
        return this;
    }

    public CircleBuilder setColor(int color) {
        return setFillColor(color);
    }

    public CircleInfo build() {
        return circle;
    }
}
