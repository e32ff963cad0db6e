package lib.common.map.option;

import lib.common.map.option.listener.DevicePositionCallback;
import lib.common.map.option.listener.InfoWindowClickListener;
import lib.common.map.option.listener.MapLoadedListener;
import lib.common.map.option.listener.MapPointListener;
import lib.common.map.option.listener.OnMapClickListener;

/**
 * Collects the listeners for MapView2.setOptions. Some setters go by two names, as the screens
 * call them.
 */
public class MapOptionsBuilder {
    private final MapOptions options = new MapOptions();

    protected MapOptionsBuilder() {
    }

    public static MapOptionsBuilder create() {
        return new MapOptionsBuilder();
    }

    public MapOptionsBuilder setMapLoadedListener(MapLoadedListener listener) {
        options.mapLoadedListener = listener;
        return this;
    }

    public MapOptionsBuilder setOnMapLoadedCallback(MapLoadedListener listener) {
        return setMapLoadedListener(listener);
    }

    public MapOptionsBuilder setMapClickListener(OnMapClickListener listener) {
        options.mapClickListener = listener;
        return this;
    }

    public MapOptionsBuilder setOnMapClickListener(OnMapClickListener listener) {
        return setMapClickListener(listener);
    }

    public MapOptionsBuilder setInfoWindowClickListener(InfoWindowClickListener listener) {
        options.infoWindowClickListener = listener;
        return this;
    }

    public MapOptionsBuilder setMapPointListener(MapPointListener listener) {
        options.mapMoveListener = listener;
        return this;
    }

    public MapOptionsBuilder setDevicePositionCallback(DevicePositionCallback callback) {
        options.mapReadyListener = callback;
        return this;
    }

    public MapOptions build() {
        return options;
    }
}
