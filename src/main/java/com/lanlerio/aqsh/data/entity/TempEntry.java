package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A body temperature reading of a watch (bt in degrees Celsius as text, c_time or create_time
 * "yyyy-MM-dd HH:mm:ss", type 0 forehead, 1 hand), or, with flag 2, a user's unit setting for the
 * watch (tempFormat 0 Celsius, 1 Fahrenheit). Measurements stored by the measure screen carry
 * flag 1.
 */
@Table(name = "t_temp")
public class TempEntry extends Model {

    public static final int FLAG_MEASURE = 1;
    public static final int FLAG_FORMAT = 2;

    @Column(name = "did")
    public String did;

    @Column(name = "flag")
    public int flag;

    @Column(name = "user_id")
    public long userId;

    @Column(name = "temp_format")
    public int tempFormat;

    @Column(name = "bt")
    public String bt;

    @Column(name = "type")
    public int type;

    @Column(name = "c_time")
    public String c_time;

    @Column(name = "create_time")
    public String create_time;

    @Override
    public String toString() {
        return "TempEntry{did=" + did + ", bt=" + bt + ", c_time=" + c_time + ", type=" + type + "}";
    }
}
