package com.lanlerio.aqsh.data.bean;

/**
 * A watch that is a friend of the current watch; relation_id identifies the friendship on the
 * server.
 */
public class Friend {
    public String relation_id;
    public String did;
}
