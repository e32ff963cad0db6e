package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Calls a watch refused (findDidRefusePhoneRecordInfo).
 */
public class RefusePhoneRecordResponse extends BaseResponse {
    public List<RefusePhoneRecord> data;

    public static class RefusePhoneRecord {
        public long id;
        public String did;
        public String phone;
        public String create_time;
    }
}
