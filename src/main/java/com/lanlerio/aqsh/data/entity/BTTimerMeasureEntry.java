package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A timed body temperature measurement of a watch: time "HH:mm", type 0 daily, 1 once, open 1 on.
 * time_id is the server's id, empty for a timer not yet stored there.
 */
@Table(name = "t_bt_timer_measure")
public class BTTimerMeasureEntry extends Model implements Serializable {

    @Column(name = "did")
    public String did;

    @Column(name = "time_id")
    public String time_id;

    @Column(name = "time")
    public String time;

    @Column(name = "open")
    public int open;

    @Column(name = "type")
    public int type;
}
