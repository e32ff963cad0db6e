package sdk.base.core.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Device;

/**
 * Asks for a device's video-call token to be set up again: posted on RxBus, ActionService then
 * fetches the device's IMEI and registers the call user again. Used when no token is cached
 * (fetchToken) and when the server refused the cached one (handleTokenFailure).
 */
public class DeviceTokenHelper {
    private final Device device;

    public DeviceTokenHelper(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public static void fetchToken(Device device) {
        RxBus.getInstance().post(new DeviceTokenHelper(device));
    }

    public static void handleTokenFailure(Device device) {
        RxBus.getInstance().post(new DeviceTokenHelper(device));
    }
}
