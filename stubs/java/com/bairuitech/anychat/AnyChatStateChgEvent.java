// Stand-in for the AnyChat SDK's AnyChatStateChgEvent (com.bairuitech.anychat): media state changes,
// called by the AnyChatCoreSDK stand-in on the main looper.
package com.bairuitech.anychat;

public interface AnyChatStateChgEvent {

    void OnAnyChatMicStateChgMessage(int userId, boolean open);

    void OnAnyChatCameraStateChgMessage(int userId, int state);

    void OnAnyChatChatModeChgMessage(int userId, boolean publicChat);

    void OnAnyChatActiveStateChgMessage(int userId, int state);

    void OnAnyChatP2PConnectStateMessage(int userId, int state);

    /** The first frame (or a new size) of userId's video arrived. */
    void OnAnyChatVideoSizeChgMessage(int userId, int width, int height);
}
