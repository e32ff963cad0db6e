package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.ChatMessage;

import java.util.Date;
import java.util.List;

/**
 * DAO for the chat messages. A message belongs to a watch through msg_from or msg_to, and to a
 * conversation of user and watch when it goes from one to the other, within one chat (chat_flag).
 * Cleared messages (status 4) stay stored but are no longer shown.
 */
public class ChatMessageDao extends ContactDao<ChatMessage> {

    private static final int STATUS_CLEARED = 4;
    private static final int PAGE_SIZE = 40;

    @Override
    protected From whereDid(From query, String did) {
        return query.where("msg_from=? OR msg_to=?", did, did);
    }

    private From conversation(From query, long userId, String did, int chatFlag) {
        String uid = String.valueOf(userId);
        return query.where("((msg_from=? AND msg_to=?) OR (msg_from=? AND msg_to=?))", did, uid, uid, did)
                .and("chat_flag=?", chatFlag);
    }

    public int countByDid(String did) {
        return whereDid(new Select().from(ChatMessage.class), did).count();
    }

    public int countByMessageId(long messageId) {
        return new Select().from(ChatMessage.class).where("message_id=?", messageId).count();
    }

    /**
     * The oldest count messages of the watch, e.g. to clean up.
     */
    public List<ChatMessage> queryByDid(String did, int count) {
        return list(whereDid(new Select().from(ChatMessage.class), did).orderBy("date ASC").limit(count));
    }

    public void removeByDid(String did) {
        deleteByDid(did);
    }

    /**
     * The newest message received from the watch in this chat, cleared ones included, or null.
     */
    public ChatMessage findLatestMessage(String did, long userId, int chatFlag) {
        return single(new Select().from(ChatMessage.class)
                .where("msg_from=? AND msg_to=?", did, String.valueOf(userId))
                .and("chat_flag=?", chatFlag)
                .orderBy("date DESC"));
    }

    /**
     * The highest server id among the voice messages received from the watch, 0 when none.
     */
    public long findLastVoiceMark(String did, long userId, int chatFlag) {
        return lastMark(did, userId, chatFlag, ChatMessage.FLAG.VOICE);
    }

    /**
     * The highest server id among the pictures received from the watch, 0 when none.
     */
    public long findLastPhotoMark(String did, long userId, int chatFlag) {
        return lastMark(did, userId, chatFlag, ChatMessage.FLAG.PICTURE);
    }

    private long lastMark(String did, long userId, int chatFlag, ChatMessage.FLAG flag) {
        ChatMessage last = single(new Select().from(ChatMessage.class)
                .where("msg_from=? AND msg_to=?", did, String.valueOf(userId))
                .and("chat_flag=?", chatFlag)
                .and("flag=?", flag)
                .orderBy("chat_id DESC"));
        return last == null ? 0 : last.chatId;
    }

    /**
     * Up to count shown messages of the conversation older than before (all when before is
     * null), newest first.
     */
    public List<ChatMessage> loadMessages(byte count, Date before, long userId, String did, int chatFlag) {
        From query = conversation(new Select().from(ChatMessage.class), userId, did, chatFlag)
                .and("status<>?", STATUS_CLEARED);
        if (before != null) {
            query.and("date<?", before.getTime());
        }
        return list(query.orderBy("date DESC").limit(count));
    }

    /**
     * The shown messages of the conversation stored after the newest one the screen holds (all
     * when after is null), up to a page: what arrived since (the chat screen asks on each
     * finished download).
     */
    public List<ChatMessage> loadOlderMessages(Date after, long userId, String did, int chatFlag) {
        From query = conversation(new Select().from(ChatMessage.class), userId, did, chatFlag)
                .and("status<>?", STATUS_CLEARED);
        if (after != null) {
            query.and("date>?", after.getTime());
        }
        return list(query.orderBy("date ASC").limit(PAGE_SIZE));
    }

    /**
     * The shown (not cleared) messages of the conversation.
     */
    public List<ChatMessage> findMessages(long userId, String did, int chatFlag) {
        return list(conversation(new Select().from(ChatMessage.class), userId, did, chatFlag)
                .and("status<>?", STATUS_CLEARED));
    }

    /**
     * Every stored message of the conversation.
     */
    public List<ChatMessage> queryMessages(long userId, String did, int chatFlag) {
        return list(conversation(new Select().from(ChatMessage.class), userId, did, chatFlag));
    }

    /**
     * Writes the message to its row: the stored row itself, or the row with the same message id
     * (a new row when there is none).
     */
    @Override
    public void update(ChatMessage message) {
        if (message.getId() == null) {
            replace(message, "message_id=?", message.message_id);
        } else {
            message.save();
        }
    }

    /**
     * Marks the conversation's messages read. Voice clips keep their mark until they are played.
     */
    public void markRead(long userId, String did, int chatFlag) {
        String uid = String.valueOf(userId);
        new Update(ChatMessage.class).set("is_unread=?", 0)
                .where("((msg_from=? AND msg_to=?) OR (msg_from=? AND msg_to=?)) AND chat_flag=? AND flag<>?",
                        did, uid, uid, did, chatFlag, ChatMessage.FLAG.VOICE.name())
                .execute();
    }

    public void deleteMessage(ChatMessage message) {
        if (message.getId() != null) {
            message.delete();
        } else {
            new Delete().from(ChatMessage.class).where("message_id=?", message.message_id).execute();
        }
    }
}
