package com.lanlerio.securitysdk.response;

/**
 * IMEI of a watch (findDeviceImeiInfo).
 */
public class DeviceImeiResponse extends BaseResponse {
    public String imei;
}
