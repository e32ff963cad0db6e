package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A text message the watch received and passed on: sender tel, text messageX and time c_time
 * ("yyyy-MM-dd HH:mm:ss"). isSelect only marks the row in the delete screen and is not stored.
 */
@Table(name = "t_collect_sms")
public class CollectSmsListDataEntry extends Model {

    @Column(name = "did")
    public String did;

    @Column(name = "tel")
    public String tel;

    @Column(name = "message")
    public String messageX;

    @Column(name = "c_time")
    public String c_time;

    public boolean isSelect;
}
