package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * A chat message between the user and a watch. from and to hold a user id (as text) or a did:
 * a sent message goes from the user to the did, a received one from the did to the user.
 * status: 1 done, 2 failed, 3 sending or downloading, 4 cleared by the user (the row stays so
 * the server is not asked for it again). chatFlag is the chat it belongs to: 0 the single chat,
 * 1 the family group.
 */
@Table(name = "t_chat_message")
public class ChatMessage extends Model {

    public enum FLAG {
        TEXT, VOICE, PICTURE, EMOJI
    }

    //本地生成或服务器的消息id
    @Column(name = "message_id")
    public long message_id;

    //服务器记录id
    @Column(name = "chat_id")
    public long chatId;

    @Column(name = "status")
    public int status;

    @Column(name = "type")
    public int type;

    @Column(name = "msg_from")
    public String from;

    @Column(name = "msg_to")
    public String to;

    //文本内容或本地文件路径
    @Column(name = "content")
    public String content;

    //服务器文件地址
    @Column(name = "content_url")
    public String content_url;

    //语音时长，毫秒
    @Column(name = "length")
    public long length;

    @Column(name = "flag")
    public FLAG flag;

    @Column(name = "chat_flag")
    public int chatFlag;

    //发送者的用户id
    @Column(name = "user_id")
    public long user_id;

    @Column(name = "date")
    public Date date;

    @Column(name = "is_unread")
    public int isUnRead;

    @Override
    public String toString() {
        return "ChatMessage{message_id=" + message_id + ", flag=" + flag + ", from=" + from + ", to=" + to
                + ", status=" + status + ", content=" + content + "}";
    }
}
