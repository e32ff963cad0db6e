package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A user bound to a watch, as the server lists it: login_name, guardian nickname, rolename
 * (relation to the wearer), photo path/upload_time with its downloaded copy local, status 1 when
 * the binding is accepted. currentUserId tells whose copy a row is; -1 marks the device's list
 * as last fetched. Two infos are equal when they are the same user on the same watch.
 */
@Table(name = "t_user_device_info")
public class UserDeviceInfo extends Model {

    @Column(name = "did")
    public String did;

    @Column(name = "user_id")
    public long user_id;

    @Column(name = "login_name")
    public String login_name;

    @Column(name = "guardian")
    public String guardian;

    @Column(name = "rolename")
    public String rolename;

    @Column(name = "path")
    public String path;

    @Column(name = "upload_time")
    public String upload_time;

    @Column(name = "local")
    public String local;

    @Column(name = "status")
    public byte status;

    @Column(name = "current_user_id")
    public long currentUserId;

    /**
     * Copies every stored value of other into this info.
     */
    public UserDeviceInfo copyFrom(UserDeviceInfo other) {
        did = other.did;
        user_id = other.user_id;
        login_name = other.login_name;
        guardian = other.guardian;
        rolename = other.rolename;
        path = other.path;
        upload_time = other.upload_time;
        local = other.local;
        status = other.status;
        currentUserId = other.currentUserId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserDeviceInfo)) {
            return false;
        }
        UserDeviceInfo other = (UserDeviceInfo) o;
        return user_id == other.user_id && (did == null ? other.did == null : did.equals(other.did));
    }

    @Override
    public int hashCode() {
        return 31 * (did == null ? 0 : did.hashCode()) + (int) (user_id ^ (user_id >>> 32));
    }
}
