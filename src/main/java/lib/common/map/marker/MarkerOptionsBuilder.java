package lib.common.map.marker;

import android.view.View;

/**
 * Builds a MarkerInfo. Some setters go by two names, as the screens call them.
 */
public class MarkerOptionsBuilder {
    /** setAnchor(int): the icon's bottom centre sits on the point (a pin). */
    public static final int ANCHOR_BOTTOM = 0;
    /** setAnchor(int): the icon's centre sits on the point. */
    public static final int ANCHOR_CENTER = 1;

    private final MarkerInfo marker = new MarkerInfo();

    protected MarkerOptionsBuilder() {
    }

    public static MarkerOptionsBuilder create() {
        return new MarkerOptionsBuilder();
    }

    public MarkerOptionsBuilder setId(String id) {
        marker.id = id;
        return this;
    }

    public MarkerOptionsBuilder setName(String name) {
        return setId(name);
    }

    public MarkerOptionsBuilder setTitle(String title) {
        marker.title = title;
        return this;
    }

    public MarkerOptionsBuilder setSnippet(String snippet) {
        marker.snippet = snippet;
        return this;
    }

    public MarkerOptionsBuilder setLatitude(double latitude) {
        marker.latitude = latitude;
        return this;
    }

    public MarkerOptionsBuilder setLongitude(double longitude) {
        marker.longitude = longitude;
        return this;
    }

    public MarkerOptionsBuilder setIcon(View iconView) {
        marker.iconView = iconView;
        return this;
    }

    public MarkerOptionsBuilder setIconView(View iconView) {
        return setIcon(iconView);
    }

    public MarkerOptionsBuilder setIconRes(int iconRes) {
        marker.iconRes = iconRes;
        return this;
    }

    /**
     * Fractions of the icon's width and height, e.g. (0.5, 1) for the bottom centre.
     */
    public MarkerOptionsBuilder setAnchor(float x, float y) {
        marker.anchorX = x;
        marker.anchorY = y;
        return this;
    }

    /**
     * ANCHOR_BOTTOM or ANCHOR_CENTER.
     */
    public MarkerOptionsBuilder setAnchor(int anchor) {
        return anchor == ANCHOR_CENTER ? setAnchor(0.5f, 0.5f) : setAnchor(0.5f, 1f);
    }

    public MarkerOptionsBuilder setScreenPosition(int x, int y) {
        marker.screenX = x;
        marker.screenY = y;
        return this;
    }

    public MarkerInfo build() {
        return marker;
    }
}
