package app.im.video.event;

import app.event.bus.call.RejectEvent;

/**
 * The call-rejected event under the name the AnyChat screen listens for; one post reaches the
 * listeners of both names.
 */
public class CallRejectEvent extends RejectEvent {
}
