package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * The alarm clocks (v2_findClockInfo) or drink reminders (v2_findDrinkremindInfo) of a watch: one record, three slots.
 */
public class FindClockResponse extends BaseResponse {
    public List<ClockInfo> data;

    /**
     * Slot n: time "HH:mm", week mask (Monday first), type (1 once, 2 daily, 3 week days),
     * open 2 on / 1 off.
     */
    public static class ClockInfo {
        public long id;
        public String clock1;
        public String clock1week;
        public int clock1type;
        public int clock1open;
        public String clock2;
        public String clock2week;
        public int clock2type;
        public int clock2open;
        public String clock3;
        public String clock3week;
        public int clock3type;
        public int clock3open;
    }
}
