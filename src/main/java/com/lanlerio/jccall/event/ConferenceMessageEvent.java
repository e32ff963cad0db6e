/*
 * Carries a message received in a conference as a CONFERENCE_MESSAGE_RECEIVED CallEvent, keeping
 * the conference id, sender and text as public fields that listeners read directly.
 */
package com.lanlerio.jccall.event;

/**
 * Desc: 会议消息
 */
public class ConferenceMessageEvent extends CallEvent {
    public String conferenceId;
    public String sender;
    public String message;

    public ConferenceMessageEvent(String conferenceId, String sender, String message) {
        super(CallEventType.CONFERENCE_MESSAGE_RECEIVED);
        this.conferenceId = conferenceId;
        this.sender = sender;
        this.message = message;
    }
}
