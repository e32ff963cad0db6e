/*
 * Login reply: the user list plus session id, update version and message, member info and several
 * configuration strings.
 */
package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.MemberInfoEntry;
import com.lanlerio.securitysdk.bean.User;

import java.util.List;

public class UserLoginResponse extends BaseResponse {

    public List<User> data;

    public String total_did_config;//统计
    public String total_did_id;
    public boolean umengReport;
    /**
     * 睿云平台sdk参数
     */
    public String app_config;
    public String total_did_model;
    public MemberInfoEntry memberInfo;
    public GuangGaoUrl guangGaoUrl;
    public String sid;
    public String version;//更新版本
    public String versionMessage;

    /**
     * Six pic texts, pic1 to pic6, and six guanggao texts with the same numbering.
     */
    public class GuangGaoUrl {
        public String pic1;
        public String pic2;
        public String pic3;
        public String pic4;
        public String pic5;
        public String pic6;

        public String guanggao1;
        public String guanggao2;
        public String guanggao3;
        public String guanggao4;
        public String guanggao5;
        public String guanggao6;
    }
}
