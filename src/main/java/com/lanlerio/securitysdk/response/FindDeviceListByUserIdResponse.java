package com.lanlerio.securitysdk.response;

/**
 * The watches of a user (v2_findDeviceListByUserId).
 */
public class FindDeviceListByUserIdResponse extends BaseResponse {
    /**
     * Lists of the user's watches, comma separated and in the same order: "did-didId",
     * "did-model", "did-nickname", "did-AB:1_HR:-1...", "did-role".
     */
    public String total_did_id;
    public String total_did_model;
    public String didstr;
    public String total_did_config;
    public String didrole;
}
