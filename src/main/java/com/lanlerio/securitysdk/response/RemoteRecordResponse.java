package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Recordings a watch made on order (v2_get_record).
 */
public class RemoteRecordResponse extends BaseResponse {
    public List<RemoteRecord> data;

    public static class RemoteRecord {
        public long id;
        public String did;
        public String path;
        public long size;
        public String create_time;
    }
}
