package lib.common.map.option.listener;

/**
 * A tap on a marker's info window, with the marker id, title, snippet and position; returns
 * whether it was handled. Implementers override onInfoWindowClick, or onMarkerInfoClick (the name
 * the map screen uses), which onInfoWindowClick hands on to.
 */
public interface InfoWindowClickListener {

    default boolean onInfoWindowClick(String id, String title, String snippet, double latitude, double longitude) {
        return onMarkerInfoClick(id, title, snippet, latitude, longitude);
    }

    default boolean onMarkerInfoClick(String id, String title, String snippet, double latitude, double longitude) {
        return false;
    }
}
