package com.lanlerio.securitysdk.response;

/**
 * Registration code of a watch (findDeviceRegCode). status 2: none, the did serves.
 */
public class FindDeviceRegCodeResponse extends BaseResponse {
    public String reg_code;
}
