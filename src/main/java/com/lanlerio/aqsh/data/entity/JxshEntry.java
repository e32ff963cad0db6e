package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A Wi-Fi network set on a watch for home/school arrival alarms, slot num. wifi is the stored
 * network's name with the user's nick_name and icon; name and ssid describe a network the watch
 * found when searching. Two entries are equal when they are the same slot of the same watch.
 */
@Table(name = "t_jxsh")
public class JxshEntry extends Model {

    @Column(name = "did")
    public String did;

    @Column(name = "user_id")
    public long userId;

    @Column(name = "num")
    public int num;

    @Column(name = "wifi")
    public String wifi;

    @Column(name = "nick_name")
    public String nick_name;

    @Column(name = "icon_position")
    public int iconPosition;

    @Column(name = "name")
    public String name;

    @Column(name = "ssid")
    public String ssid;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JxshEntry)) {
            return false;
        }
        JxshEntry other = (JxshEntry) o;
        return num == other.num && (did == null ? other.did == null : did.equals(other.did));
    }

    @Override
    public int hashCode() {
        return 31 * (did == null ? 0 : did.hashCode()) + num;
    }
}
