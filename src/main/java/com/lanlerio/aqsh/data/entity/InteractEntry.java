package com.lanlerio.aqsh.data.entity;

/**
 * An interaction between the watch and one of its friends' watches, as the server lists it.
 */
public class InteractEntry {
    public long id;
    public String did;
    public String friend_did;
    public String content;
    public String create_time;
}
