package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Class timetable of a watch (v2_findScheduleInfo).
 */
public class FindScheduleInfoResponse extends BaseResponse {
    public List<Schedule> data;

    public static class Schedule {
        public long id;
        public String classtime;
        public String schedule;
    }
}
