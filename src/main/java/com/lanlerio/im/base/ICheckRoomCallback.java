package com.lanlerio.im.base;

/**
 * Told by VideoChatTaskProcessor when a call it was asked to take on cannot go on (no room, no
 * token, a failed request).
 */
public interface ICheckRoomCallback {

    void onFail();
}
