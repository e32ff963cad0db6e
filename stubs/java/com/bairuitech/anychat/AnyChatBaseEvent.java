// Stand-in for the AnyChat SDK's AnyChatBaseEvent (com.bairuitech.anychat): the connection, login and
// room callbacks, called by the AnyChatCoreSDK stand-in on the main looper.
package com.bairuitech.anychat;

public interface AnyChatBaseEvent {

    void OnAnyChatConnectMessage(boolean success);

    /** userId: the id the server gave this client; errorCode 0 = logged in. */
    void OnAnyChatLoginMessage(int userId, int errorCode);

    void OnAnyChatEnterRoomMessage(int roomId, int errorCode);

    /** Sent after entering a room; the users already in it are read with GetOnlineUser(). */
    void OnAnyChatOnlineUserMessage(int userCount, int roomId);

    void OnAnyChatUserAtRoomMessage(int userId, boolean enter);

    void OnAnyChatLinkCloseMessage(int errorCode);
}
