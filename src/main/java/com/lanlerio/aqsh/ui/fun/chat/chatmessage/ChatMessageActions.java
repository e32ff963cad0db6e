/*
 * Declares the operations a chat-message screen asks of its presenter: loading, paging and
 * clearing stored messages, polling for new ones, sending and uploading, member info and counts,
 * and marking messages read.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface ChatMessageActions extends ActionLifecycle {

    void addUploadTask(ChatMessage bean);

    /**
     * The type byte is passed unchanged to the local message query, and a null lastMessage means
     * no date bound.
     */
    void loadLocalMessages(Device device, ChatMessage lastMessage, byte type);

    void stopFindNewMessagesTask();

    void startFindNewMessagesTask(Device device);

    void clearChatMessages(long userId, String deviceDid);

    void loadOlderMessages(Device device, ChatMessage first);

    void sendMessage(ChatMessage message);

    void loadUserDeviceInfo(Device device);

    void loadFamilyMemberCount(long userId, String deviceDid);

    void markMessagesRead(long userId, String deviceDid);

}
