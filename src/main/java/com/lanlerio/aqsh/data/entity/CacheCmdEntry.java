package com.lanlerio.aqsh.data.entity;

/**
 * A command waiting on the server for the watch to come online (udp_findUdpCache): the command
 * text and when it was sent.
 */
public class CacheCmdEntry {
    public long id;
    public String did;
    public String cmd;
    public String create_time;
}
