package com.lanlerio.securitysdk.response;

import java.util.Date;
import java.util.List;

/**
 * Alarms of a watch (v2_findAlarmInfo).
 */
public class FindAlarmInfoResponse extends BaseResponse {
    public List<AlarmInfoGson> data;

    public static class AlarmInfoGson {
        public long id;
        /**
         * Hex digits; for entry/exit alarms bits tell the direction and the place number.
         */
        public String type;
        public Date createtime;
        public String message;
    }
}
