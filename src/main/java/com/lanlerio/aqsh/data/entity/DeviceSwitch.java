/*
 * Stores per-device switch rows in t_device_switch, each pairing a did with a type code from the
 * constants here and an int status that OPEN can be compared against.
 */
package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "t_device_switch")
public class DeviceSwitch extends Model {
    //开启
    public static final byte OPEN = 1;
    //多宫 3,4,5
    public static final byte TYPE_WX = 3;
    public static final byte TYPE_QQ = 5;
    public static final byte TYPE_CALL = 4;
    //三代 6,7,8
    public static final byte TYPE_DL = 6;//智能灯
    public static final byte TYPE_HT = 7;//户外模式
    public static final byte TYPE_DW = 8;//运动步数的上传
    public static final byte TYPE_JT = 9;
    public static final byte TYPE_REMOVE = 0;

    /**
     * Neither did nor type has a uniqueness rule, so the table can hold several rows for the same
     * pair.
     */
    @Column(name = "did")
    public String did;

    @Column(name = "type")
    public int type;

    @Column(name = "status")
    public int status;

}
