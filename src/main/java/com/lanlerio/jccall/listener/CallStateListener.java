package com.lanlerio.jccall.listener;

import com.lanlerio.jccall.view.VideoChatView;

/**
 * The monitoring call screen's side of the call (the same contract as the call screen's
 * jccall.view.CallStateListener under the names this screen uses): connected once both videos
 * show; hangUp leaves the room. Answered means connected, and no answer hangs up.
 */
public interface CallStateListener extends VideoChatView {

    boolean isConnected();

    void hangUp();

    @Override
    default boolean isAnswered() {
        return isConnected();
    }

    @Override
    default void onNoAnswer() {
        hangUp();
    }
}
