/*
 * Keeps the summary state of one conversation (its server uid, the latest message's brief, id and
 * time, read and receive markers for both sides, and an update time), each behind a getter and
 * setter that store and return values unchanged.
 */
package com.zenrimex.cloud;

/**
 * Plain holder for one conversation's state. The fields are package-private, so code in
 * com.zenrimex.cloud can write them directly without the setters.
 */
public class JCMessageChannelConversation {

    /**
     * Until set, this and lastMessageBrief stay null and every long field stays 0, so a fresh
     * instance reports those defaults.
     */
    String serverUid;
    String lastMessageBrief;
    long lastMessageId;  //最后一条消息id
    long lastMessageTime; //最后一条消息时间
    long lastOtherReadMessageId; //别人最后一条已读消息id
    long lastOtherRecvMessageId; //别人最后一条已收消息id
    long lastSelfReadMessageId;  //自己确认的最后一条已读消息id
    /**
     * Nothing here ties updateTime to lastMessageTime; each is written on its own.
     */
    long updateTime;

    public String getLastMessageBrief() {
        return lastMessageBrief;
    }

    public long getLastMessageId() {
        return lastMessageId;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public long getLastOtherReadMessageId() {
        return lastOtherReadMessageId;
    }

    public long getLastOtherRecvMessageId() {
        return lastOtherRecvMessageId;
    }

    public long getLastSelfReadMessageId() {
        return lastSelfReadMessageId;
    }

    public String getServerUid() {
        return serverUid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setLastMessageBrief(String lastMessageBrief) {
        this.lastMessageBrief = lastMessageBrief;
    }

    public void setLastMessageId(long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastOtherReadMessageId(long lastOtherReadMessageId) {
        this.lastOtherReadMessageId = lastOtherReadMessageId;
    }

    public void setLastOtherRecvMessageId(long lastOtherRecvMessageId) {
        this.lastOtherRecvMessageId = lastOtherRecvMessageId;
    }

    /**
     * The id setters do no ordering check, so a later call with a smaller id replaces a larger one
     * as given.
     */
    public void setLastSelfReadMessageId(long lastSelfReadMessageId) {
        this.lastSelfReadMessageId = lastSelfReadMessageId;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
