package com.lanlerio.im.base;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * The dial presenter: starts the call once the server has accepted it (chatType 0 single / 1 group,
 * the room, and the ticket of a watch call or the user name) and gives the ticket of the call.
 */
public interface IDialChatAction extends ActionLifecycle {

    void startVideoChat(int chatType, String roomId, String ticket);

    String getTicket();
}
