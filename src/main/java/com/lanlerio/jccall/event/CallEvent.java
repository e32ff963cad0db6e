package com.lanlerio.jccall.event;

/**
 * A call-SDK event, posted on EventBus by JcCallManager (on the main thread) for every SDK callback:
 * the call screens, the dial screens and ActivityStack subscribe to it and switch on the type. The
 * subclasses carry the details of some types; a participant update carries who changed and whether
 * its video is on.
 */
public class CallEvent {

    public enum CallEventType {
        LOGIN,
        LOGOUT,
        CALL_ADD,
        CALL_UPDATE,
        CALL_REMOVE,
        CALL_MESSAGE_RECEIVED,
        CONFERENCE_JOIN,
        CONFERENCE_LEAVE,
        CONFERENCE_STOP,
        CONFERENCE_QUERY,
        CONFERENCE_PARTP_JOIN,
        CONFERENCE_PARTP_LEAVE,
        CONFERENCE_PARTP_UPDATE,
        CONFERENCE_PROP_CHANGE,
        CONFERENCE_MESSAGE_RECEIVED,
        ACCOUNT_QUERY_USER_STATUS,
        MESSAGE,
        STORAGE
    }

    private final CallEventType type;

    /** CONFERENCE_PARTP_UPDATE: the participant's user id and whether its video is on. */
    public String participantId;
    public boolean videoEnabled;

    public CallEvent(CallEventType type) {
        this.type = type;
    }

    public CallEventType getType() {
        return type;
    }
}
