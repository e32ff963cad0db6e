package lib.common.map.option.listener;

/**
 * Called once the map has finished loading.
 */
public interface MapLoadedListener {

    void onMapLoaded();
}
