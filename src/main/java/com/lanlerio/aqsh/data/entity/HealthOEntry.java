package com.lanlerio.aqsh.data.entity;

/**
 * Both values stay strings; nothing here parses c_time or oxy.
 */
public class HealthOEntry {

    public String c_time;
    public String oxy;
}
