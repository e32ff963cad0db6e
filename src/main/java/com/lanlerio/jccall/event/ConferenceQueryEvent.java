/*
 * Signals that a conference query finished, as a CallEvent of type CONFERENCE_QUERY; only the type
 * is exposed.
 */
package com.lanlerio.jccall.event;

import com.zenrimex.cloud.JCMediaChannelQueryInfo;

public class ConferenceQueryEvent extends CallEvent {

    public ConferenceQueryEvent(int method, boolean result, int requestId, JCMediaChannelQueryInfo info) {
        super(CallEventType.CONFERENCE_QUERY);
    }
}
