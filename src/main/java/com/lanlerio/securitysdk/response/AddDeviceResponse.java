package com.lanlerio.securitysdk.response;

/**
 * Reply of binding a watch (v2_new_addUserDeviceInfo) and of unbinding one (v2_delDidStr).
 */
public class AddDeviceResponse extends BaseResponse {
    /**
     * New session id; the caller installs it as the API token.
     */
    public String sid;
    /**
     * 1 the watch was bound to this user; otherwise the bind waits for the watch's admin.
     */
    public int type;
    public String this_did_id;
    public String this_did_model;
    /**
     * Feature flags of the new watch, "AB_1_HR_-1..." (each "_" read as ":").
     */
    public String this_did_config;
}
