/*
 * Plain data holder for one user in the login response's data list: public fields with no
 * behaviour, covering account, device, guardian, app status, expiry and debug settings, read and
 * written directly by other code.
 */
package com.lanlerio.securitysdk.bean;

/**
 * 功能 用户信息
 */
public class User {
    public long id;
    public String did;
    public String email;
    public String version;
    public int flag;
    public String local;
    public String path;
    public String password;

    public String guardian;//监护人

    public String loginname;
    public byte sex;
    public String nickname;
    public byte redheart;//当前红心
    public String upload_time; //上传时间
    public String didstr;
    public String guardianphone;
    public String didrole;
    //软件使用情况
    public byte appstatus;
    //过期日期
    public String validday;
    public String appid;
    //调试模式
    public String debug_open;
    //http 地址
    public String debug_url;

    public String uniqueid;

    public String ry_config;
}
