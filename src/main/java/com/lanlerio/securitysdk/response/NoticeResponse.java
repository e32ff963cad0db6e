package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Notices for the app (v2_getNoticeInfo).
 */
public class NoticeResponse extends BaseResponse {
    public List<Notice> data;

    public static class Notice {
        public long id;
        public String title;
        public String content;
        public String createtime;
    }
}
