/*
 * Signals a conference stop result as a CONFERENCE_STOP CallEvent.
 */
package com.lanlerio.jccall.event;

public class ConferenceStopEvent extends CallEvent {

    public ConferenceStopEvent(boolean result, int requestId) {
        super(CallEventType.CONFERENCE_STOP);
    }
}
