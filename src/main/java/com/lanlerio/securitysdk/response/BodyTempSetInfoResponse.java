package com.lanlerio.securitysdk.response;

/**
 * Automatic body-temperature measuring of a watch (findBodytempSetInfo).
 */
public class BodyTempSetInfoResponse extends BaseResponse {
    /**
     * Automatic measuring: 1 on, 0 off, every hours hours.
     */
    public int open;
    public int hours;
}
