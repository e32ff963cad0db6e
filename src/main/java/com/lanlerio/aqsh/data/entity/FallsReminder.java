package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The fall reminder switches of a watch for a user.
 */
@Table(name = "t_falls_reminder")
public class FallsReminder extends Model {

    @Column(name = "did")
    public String did;

    @Column(name = "user_id")
    public long userId;

    @Column(name = "month_flag")
    public int month_flag;

    @Column(name = "day_flag")
    public int day_flag;
}
