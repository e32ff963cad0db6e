package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Whether a watch forwards the text messages it receives (findDidMessageSetInfo).
 */
public class CollectSmsSetStatusResponse extends BaseResponse {
    public List<SetStatus> data;

    public static class SetStatus {
        public String did;
        public int open;
    }
}
