/*
 * Declares one no-argument method, refreshMessages, for implementers to provide.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

public interface MessageListRefresher {

    void refreshMessages();

}
