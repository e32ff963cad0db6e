package sdk.core.map.options;

import lib.common.map.option.MapOptionsBuilder;

/**
 * Another name of lib.common.map.option.MapOptionsBuilder (a builder, not the built options).
 */
public class MapOptions extends MapOptionsBuilder {

    public static MapOptions create() {
        return new MapOptions();
    }
}
