package com.lanlerio.aqsh.data.entity;

/**
 * A timed switch-on or switch-off of a watch: type (on or off), slot num, status 1 on, the time
 * hour:mint and the weekdays in week.
 */
public class OnOffInfo {
    public String did;
    public int type;
    public int num;
    public int status;
    public int hour;
    public int mint;
    public String week;
}
