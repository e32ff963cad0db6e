/*
 * Signals a message-channel update as a CallEvent of type MESSAGE, exposing only that type.
 */
package com.lanlerio.jccall.event;

import com.zenrimex.cloud.JCMessageChannelItem;

public class MessageChannelEvent extends CallEvent {

    public MessageChannelEvent(boolean result, JCMessageChannelItem item) {
        super(CallEventType.MESSAGE);
    }
}
