package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Voice and photo messages of a watch newer than the given ids (v2_get_audiorecord).
 */
public class AudioRecordResponse {
    public int status;
    public String msg;
    /**
     * Voice records (this reply carries its lists under "message" and "photomessage", so it does
     * not extend BaseResponse, whose "message" is text).
     */
    public List<MessageItem> message;
    public List<MessageItem> photomessage;

    /**
     * path ends in the record time, ".../yyyy-MM-dd-HH-mm-ss.ext".
     */
    public static class MessageItem {
        public long id;
        public int type;
        public String path;
        public long size;
        public long user_id;
    }
}
