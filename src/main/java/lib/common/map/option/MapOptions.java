package lib.common.map.option;

import lib.common.map.option.listener.DevicePositionCallback;
import lib.common.map.option.listener.InfoWindowClickListener;
import lib.common.map.option.listener.InfoWindowProvider;
import lib.common.map.option.listener.MapLoadedListener;
import lib.common.map.option.listener.MapPointListener;
import lib.common.map.option.listener.MarkerClickListener;
import lib.common.map.option.listener.OnMapClickListener;

/**
 * The listeners a screen hands to MapView2.setOptions; made by MapOptionsBuilder. A null entry
 * leaves the map's own behaviour.
 */
public class MapOptions {
    public InfoWindowProvider infoWindowAdapter;
    public MarkerClickListener markerClickListener;
    public MapLoadedListener mapLoadedListener;
    public OnMapClickListener mapClickListener;
    public InfoWindowClickListener infoWindowClickListener;
    public MapPointListener mapMoveListener;
    public DevicePositionCallback mapReadyListener;
}
