package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A family member bound to a watch, as the server lists it (JSON field names), cached per user
 * (userId) and did. type 1 is the watch's manager. inviteMember and deleteMember mark the extra
 * invite and delete cells of the member grid.
 */
@Table(name = "t_family_member")
public class FamilyMemberEntry extends Model {

    //缓存所属的当前用户
    @Column(name = "owner_user_id")
    public long userId;

    @Column(name = "user_id")
    public long user_id;

    @Column(name = "did")
    public String did;

    @Column(name = "type")
    public int type;

    @Column(name = "rolename")
    public String rolename;

    @Column(name = "login_name")
    public String login_name;

    @Column(name = "path")
    public String path;

    @Column(name = "upload_time")
    public String upload_time;

    @Column(name = "invite_member")
    public int inviteMember;

    @Column(name = "delete_member")
    public int deleteMember;

    @Column(name = "is_main_manager")
    public boolean isMainManger;
}
