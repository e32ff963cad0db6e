package com.lanlerio.aqsh.data.entity;

/**
 * One APN setting of the watch's SIM as the server lists it.
 */
public class ApnEntry {
    public String apnname;
    public String username;
    public String password;
}
