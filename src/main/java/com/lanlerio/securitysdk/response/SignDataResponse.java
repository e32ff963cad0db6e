package com.lanlerio.securitysdk.response;

/**
 * Signature for the video-call SDK login (br_getSignStr).
 */
public class SignDataResponse extends BaseResponse {
    public String sigStr;
    /**
     * Seconds, as text.
     */
    public String timestamp;
}
