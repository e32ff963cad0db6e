package lib.common.map.option.listener;

/**
 * A tap on a marker, with its id, title, snippet and position. Returning true keeps the map from
 * opening the marker's info window.
 */
public interface MarkerClickListener {

    boolean onMarkerClick(String id, String title, String snippet, double latitude, double longitude);
}
