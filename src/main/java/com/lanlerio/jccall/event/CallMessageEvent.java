/*
 * Carries a message received during a call as a CALL_MESSAGE_RECEIVED CallEvent, with sender and
 * text as public fields.
 */
package com.lanlerio.jccall.event;

import com.zenrimex.cloud.JCCallItem;

public class CallMessageEvent extends CallEvent {
    public String sender;
    public String message;

    public CallMessageEvent(String sender, String message, JCCallItem jcCallItem) {
        super(CallEventType.CALL_MESSAGE_RECEIVED);
        this.sender = sender;
        this.message = message;
    }
}
