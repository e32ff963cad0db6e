package lib.common.map.option.listener;

/**
 * Called when the map is ready, before the other listeners of the options are bound; the screen
 * draws the device position from here.
 */
public interface DevicePositionCallback {

    void onReady();
}
