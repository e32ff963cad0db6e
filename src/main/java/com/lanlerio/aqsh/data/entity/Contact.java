package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One slot of a watch's number table: type 0 the contacts that may call the watch, 1 the phone
 * book. snum is the slot number; a slot without phone is empty.
 */
@Table(name = "t_contact")
public class Contact extends Model {

    @Column(name = "did")
    public String did;

    @Column(name = "type")
    public int type;

    @Column(name = "snum")
    public int snum;

    @Column(name = "name")
    public String name;

    @Column(name = "phone")
    public String phone;
}
