package com.lanlerio.securitysdk.response;

/**
 * Reply of registering (v2_new_registerUserInfo).
 */
public class SignUpResponse extends BaseResponse {
    public long user_id;
    /**
     * Non-empty when the app must be updated first: the update link, with versionMessage.
     */
    public String version;
    public String versionMessage;
}
