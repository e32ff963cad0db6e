package app.sdk.rtc.call;

import app.im.video.event.CallRejectEvent;

import com.lanlerio.aqsh.bus.RxBus;

/**
 * Tells the open call screens that the other side rejected the call.
 */
public class CallRejectHelper {

    public static void reject() {
        RxBus.getInstance().post(new CallRejectEvent());
    }
}
