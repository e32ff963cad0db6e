package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The paid-location membership of a watch for a user: over_flag 0 while it runs; issub and isever
 * 0 when it is neither a subscription nor lifelong.
 */
@Table(name = "t_device_position_member")
public class DevicePositionMemberEntry extends Model {

    @Column(name = "userId")
    public long userId;

    @Column(name = "did")
    public String did;

    @Column(name = "over_flag")
    public int over_flag;

    @Column(name = "issub")
    public int issub;

    @Column(name = "isever")
    public int isever;

    public DevicePositionMemberEntry() {
    }

    public DevicePositionMemberEntry(String did, int over_flag) {
        this.did = did;
        this.over_flag = over_flag;
    }
}
