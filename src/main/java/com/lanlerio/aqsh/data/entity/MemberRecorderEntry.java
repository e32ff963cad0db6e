package com.lanlerio.aqsh.data.entity;

import androidx.annotation.NonNull;

import com.lanlerio.util.DateUtils2;

public class MemberRecorderEntry implements Comparable<MemberRecorderEntry> {

    public String id;
    public int state;
    public String title;
    public String m_type;
    public String trade_no;
    public String pay_time;
    public int pay_type;
    public int or_status;
    public int pay_price;
    public String did;
    public String did_nname;
    public long userId;
    public int months;
    public String begin_time;
    public String end_time;
    public String curr_code;
    public int level;
    public int issub;

    /**
     * Returns 1, -1 or 0 for equal times. The order rests on the sign DateUtils2.diffMillis gives
     * for entry.pay_time against this pay_time, both in yyyy-MM-dd HH:mm:ss.
     */
    @Override
    public int compareTo(@NonNull MemberRecorderEntry entry) {
        long diff = DateUtils2.diffMillis("yyyy-MM-dd HH:mm:ss", entry.pay_time, pay_time);
        return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }
}
