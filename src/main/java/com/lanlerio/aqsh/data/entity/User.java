/*
 * Stores user accounts in t_user, one row per userId, because user_id is unique and replaces on
 * conflict; Gson reads the JSON "id" key into userId. Fields without @SerializedName take their
 * JSON key from the Java field name, not from the column name. The last three strings have no
 * @Column and so exist only in memory.
 */
package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "t_user")
public class User extends Model {


    @SerializedName("id")
    @Column(name = "user_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public long userId;

    @Column(name = "nickname")
    public String nickname;

    @Column(name = "loginname")
    public String loginname;

    @Column(name = "email")
    public String email;

    @Column(name = "guardian")
    public String guardian;

    /**
     * Stored as text in the password column exactly as assigned; nothing in this class transforms
     * it.
     */
    @Column(name = "password")
    public String password;

    @Column(name = "did")
    public String did;

    @Column(name = "didstr")
    public String didstr;

    @Column(name = "didrole")
    public String didrole;

    @Column(name = "appstatus")
    public int appstatus;

    /**
     * The column is app_id, but under Gson's default naming the JSON key is the field name, appid.
     */
    @Column(name = "app_id")
    public String appid;

    @Column(name = "flag")
    public int flag;

    // 用户头像的访问地址
    @Column(name = "path")
    public String path;

    @Column(name = "version")
    public String version;

    //本地  0成功  1失败
    @Column(name = "local")
    public String local;

    /**
     * The column is guardian_phone, while the JSON key under default naming is the field name,
     * guardianphone.
     */
    @Column(name = "guardian_phone")
    public String guardianphone;

    @Column(name = "uniqueid")
    public String uniqueid;

    @Column(name = "sex")
    public int sex;

    @Column(name = "l_noid")
    public String l_noid;

    // upload When their time, that is, the picture and the birthplace uploaded to the backstage of the time
    @Column(name = "upload_time")
    public String upload_time;
    /**
     * end_time and begin_time are stored as text, so sorting or comparing them depends on the
     * string format they hold.
     */
    @Column(name = "end_time")
    public String end_time;
    @Column(name = "begin_time")
    public String begin_time;
    //    0未开通 1开通
    @Column(name = "memberLevel")
    public int level;
    /**
     * Plain text; nothing here ties validday to begin_time, end_time or level.
     */
    @Column(name = "validday")
    public String validday;

    /**
     * Column red_heart maps to field redheart, so under Gson's default naming a JSON key red_heart
     * would not fill it.
     */
    @Column(name = "red_heart")
    public int redheart;

    @Column(name = "isever")
    public int isever;

    @Column(name = "issub")
    public int issub;

    @Column(name = "over_flag")
    public int over_flag;

    public String debug_open;//联调测试开关
    public String debug_url;//联调测试地址
    public String ry_config;//融云动态配置

    /**
     * Accessors cover only some fields: path, uniqueid and upload_time have setters but no
     * getters, and the rest are reached through public fields.
     */
    public String getAppid() {
        return appid;
    }

    public int getAppstatus() {
        return appstatus;
    }

    public String getDid() {
        return did;
    }

    public String getDidstr() {
        return didstr;
    }

    public String getEmail() {
        return email;
    }

    public int getFlag() {
        return flag;
    }

    public String getGuardian() {
        return guardian;
    }

    public String getGuardianphone() {
        return guardianphone;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRedheart() {
        return redheart;
    }

    public int getSex() {
        return sex;
    }

    public long getUserId() {
        return userId;
    }

    public String getValidday() {
        return validday;
    }

    public String getVersion() {
        return version;
    }


    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppstatus(int appstatus) {
        this.appstatus = appstatus;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDidstr(String didstr) {
        this.didstr = didstr;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGuardian(String guardian) {
        this.guardian = guardian;
    }

    public void setGuardianphone(String guardianphone) {
        this.guardianphone = guardianphone;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRedheart(int redheart) {
        this.redheart = redheart;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setValidday(String validday) {
        this.validday = validday;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
