package com.lanlerio.aqsh.data.entity;

/**
 * The membership of a user account, as the server returns it: level (0 none, 1 member), the
 * period begin_time to end_time, issub (a subscription), isever (lifelong) and over_flag.
 */
public class MemberInfoEntry {
    public int level;
    public String begin_time;
    public String end_time;
    public int over_flag;
    public int issub;
    public int isever;
    public String l_noid;
}
