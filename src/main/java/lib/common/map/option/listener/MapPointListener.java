package lib.common.map.option.listener;

/**
 * Follows the camera: onMapMove reports the map centre while it moves, onMapMoveFinish reports
 * the end of the move.
 */
public interface MapPointListener {

    void onMapMove(double latitude, double longitude);

    void onMapMoveFinish(double latitude, double longitude);
}
