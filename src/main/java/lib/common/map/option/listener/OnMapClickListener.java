package lib.common.map.option.listener;

/**
 * A tap on the map, with the tapped point. Implementers override onMapClick, or onCameraMoved
 * (the name the map screen uses), which onMapClick hands on to.
 */
public interface OnMapClickListener {

    default void onMapClick(double latitude, double longitude) {
        onCameraMoved(latitude, longitude);
    }

    default void onCameraMoved(double latitude, double longitude) {
    }
}
