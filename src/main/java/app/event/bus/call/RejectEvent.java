package app.event.bus.call;

/**
 * The other side rejected the call: the call screens show the reject tip and close. Posted by
 * app.sdk.rtc.call.CallRejectHelper (as its subclass CallRejectEvent, so both kinds of listener
 * hear it).
 */
public class RejectEvent {
}
