package com.lanlerio.securitysdk.response;

import java.util.Date;
import java.util.List;

/**
 * Chat messages of a watch newer than create_time (findTalkNewInfo).
 */
public class ChatRecordResponse extends BaseResponse {
    public List<MessageData> data;

    public static class MessageData {
        public long id;
        /**
         * Chat the message belongs to (the view's chat flag).
         */
        public int flag;
        public int type;
        /**
         * 1 voice, 2 picture, 3 text, 4 emoji.
         */
        public int file_type;
        /**
         * File path on the server, or the text itself.
         */
        public String path;
        public long size;
        public long user_id;
        public Date create_time;
    }
}
