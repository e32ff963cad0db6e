package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Screensaver pictures of a watch (findPingbaoInfo).
 */
public class PbInfoResponse extends BaseResponse {
    public List<PbInfo> data;

    public static class PbInfo {
        public long id;
        public String did;
        public String path;
        public String upload_time;
    }
}
