package sdk.core.map.marker;

import lib.common.map.marker.MarkerOptionsBuilder;

/**
 * Another name of lib.common.map.marker.MarkerOptionsBuilder.
 */
public class MarkerOptions extends MarkerOptionsBuilder {

    public static MarkerOptions create() {
        return new MarkerOptions();
    }
}
