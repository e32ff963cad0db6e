package com.lanlerio.jccall.view;

/**
 * The conference-room call screen's side of the call: connected once both videos show; a hang-up
 * asked for leaves the room. Answered means connected, and no answer hangs up.
 */
public interface CallStateListener extends VideoChatView {

    boolean isCallConnected();

    void onHangUpRequested();

    @Override
    default boolean isAnswered() {
        return isCallConnected();
    }

    @Override
    default void onNoAnswer() {
        onHangUpRequested();
    }
}
