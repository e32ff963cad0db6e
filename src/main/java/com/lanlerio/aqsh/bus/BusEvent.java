package com.lanlerio.aqsh.bus;

import com.lanlerio.aqsh.data.entity.ChatMessage;

import java.util.List;

/**
 * Chat message events over RxBus, handled by ChatService and the chat screen:
 * 0 upload message, 1 a message was updated, 2 download the messages, 3 delete message,
 * 4 clean old files, 6 a message was sent, 7 save message (e.g. marked read).
 */
public class BusEvent {
    public static final byte UPLOAD = 0;
    public static final byte DOWNLOAD = 2;
    public static final byte DELETE = 3;

    public byte type;
    public Object payload;
    /**
     * The payload when it is one message.
     */
    public ChatMessage message;
    /**
     * The payload when it is a list of messages.
     */
    public List<ChatMessage> messages;

    @SuppressWarnings("unchecked")
    public BusEvent(byte type, Object payload) {
        this.type = type;
        this.payload = payload;
        if (payload instanceof ChatMessage) {
            this.message = (ChatMessage) payload;
        } else if (payload instanceof List) {
            this.messages = (List<ChatMessage>) payload;
        }
    }

    public static BusEvent ofMessage(ChatMessage message) {
        return new BusEvent(UPLOAD, message);
    }

    public static BusEvent ofMessages(List<ChatMessage> messages) {
        return new BusEvent(DOWNLOAD, messages);
    }

    public static BusEvent forMessage(ChatMessage message) {
        return new BusEvent(DELETE, message);
    }
}
