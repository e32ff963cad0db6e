package lib.common.map.camera;

/**
 * Builds a CameraInfo. Several setters go by two names, as the screens call them.
 */
public class CameraBuilder {
    private final CameraInfo camera = new CameraInfo();

    protected CameraBuilder() {
    }

    public static CameraBuilder create() {
        return new CameraBuilder();
    }

    /**
     * Centres on this single point, replacing any included before.
     */
    public CameraBuilder setTarget(double latitude, double longitude) {
        camera.points.clear();
        return include(latitude, longitude);
    }

    public CameraBuilder target(double latitude, double longitude) {
        return setTarget(latitude, longitude);
    }

    public CameraBuilder include(double latitude, double longitude) {
        camera.points.add(new double[]{latitude, longitude});
        return this;
    }

    /**
     * point is {latitude, longitude}.
     */
    public CameraBuilder include(double[] point) {
        return include(point[0], point[1]);
    }

    public CameraBuilder includePoint(double[] point) {
        return include(point);
    }

    public CameraBuilder includeCoordinates(double[] point) {
        return include(point);
    }

    public CameraBuilder setZoom(float zoom) {
        camera.zoom = zoom;
        return this;
    }

    public CameraBuilder zoom(float zoom) {
        return setZoom(zoom);
    }

    /**
     * True keeps the map's current zoom when centring on one point.
     */
    public CameraBuilder setKeepZoom(boolean keepZoom) {
        camera.keepZoom = keepZoom;
        return this;
    }

    public CameraBuilder setAutoZoom(boolean autoZoom) {
        return setKeepZoom(autoZoom);
    }

    public CameraBuilder setAnimate(boolean animate) {
        camera.animate = animate;
        return this;
    }

    public CameraBuilder setAnimated(boolean animate) {
        return setAnimate(animate);
    }

    public CameraBuilder setDuration(int duration) {
        camera.duration = duration;
        return this;
    }

    public CameraBuilder setPadding(int padding) {
        camera.padding = padding;
        return this;
    }

    public CameraBuilder setTiltEnabled(boolean tiltEnabled) {
        camera.tiltEnabled = tiltEnabled;
        return this;
    }

    public CameraBuilder defaultLocation(boolean defaultLocation) {
        camera.defaultLocation = defaultLocation;
        return this;
    }

    public CameraInfo build() {
        return camera;
    }
}
