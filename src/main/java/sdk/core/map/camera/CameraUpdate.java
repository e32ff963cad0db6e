package sdk.core.map.camera;

import lib.common.map.camera.CameraBuilder;

/**
 * Another name of lib.common.map.camera.CameraBuilder.
 */
public class CameraUpdate extends CameraBuilder {

    public static CameraUpdate create() {
        return new CameraUpdate();
    }
}
