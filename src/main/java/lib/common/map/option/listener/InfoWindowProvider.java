package lib.common.map.option.listener;

import android.view.View;

/**
 * Makes the info window of a marker, given its id, title, description (snippet) and position.
 * Null leaves the map's default window.
 */
public interface InfoWindowProvider {

    View getInfoWindow(String id, String title, String description, double latitude, double longitude);
}
