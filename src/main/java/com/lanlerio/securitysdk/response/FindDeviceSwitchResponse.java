package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Feature switches of a watch (v2_findDeviceSwitch).
 */
public class FindDeviceSwitchResponse extends BaseResponse {
    public List<DeviceSwitchInfo> data;

    public List<DeviceSwitchInfo> getData() {
        return data;
    }

    public static class DeviceSwitchInfo {
        public String did;
        public int type;
        public int status;

        public String getDid() {
            return did;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }
    }
}
