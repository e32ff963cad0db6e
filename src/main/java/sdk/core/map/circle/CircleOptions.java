package sdk.core.map.circle;

import lib.common.map.circle.CircleBuilder;

/**
 * Another name of lib.common.map.circle.CircleBuilder.
 */
public class CircleOptions extends CircleBuilder {

    public static CircleOptions create() {
        return new CircleOptions();
    }
}
