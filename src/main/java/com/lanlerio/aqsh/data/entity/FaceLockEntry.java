package com.lanlerio.aqsh.data.entity;

/**
 * A watch's face unlock request: auth_type 0 while it waits for the user's answer.
 */
public class FaceLockEntry {
    public String did;
    public int auth_type;
}
