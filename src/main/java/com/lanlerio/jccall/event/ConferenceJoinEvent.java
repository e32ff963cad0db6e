/*
 * Reports a conference join as a CONFERENCE_JOIN CallEvent, exposing whether the join succeeded
 * and which conference id it concerned.
 */
package com.lanlerio.jccall.event;

/**
 * Desc: 会议加入
 */
public class ConferenceJoinEvent extends CallEvent {
    public boolean joinSuccess;
    public String conferenceId;

    public ConferenceJoinEvent(boolean result, int errorCode, String conferenceId) {
        super(CallEventType.CONFERENCE_JOIN);

        this.joinSuccess = result;
        this.conferenceId = conferenceId;
    }
}
