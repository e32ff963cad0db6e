package com.lanlerio.securitysdk.response;

import java.util.ArrayList;

/**
 * IMEI of a watch for video calls (ry_findDidImeiInfo).
 */
public class IMEIResponse extends BaseResponse {
    public ArrayList<IMEIBean> data;

    public static class IMEIBean {
        public String did;
        public String imei;
    }
}
