package com.lanlerio.securitysdk.response;

/**
 * Remote configuration of the app and the watches (v2_findAppAndDeviceConfig).
 */
public class FindAppAndDeviceConfigResponse extends BaseResponse {
    /**
     * "key-value,key-value" switches of the app.
     */
    public String app_config;
    /**
     * Models and feature flags of the watches, comma separated, in the order the dids were sent.
     */
    public String device_models;
    public String device_configs;
}
