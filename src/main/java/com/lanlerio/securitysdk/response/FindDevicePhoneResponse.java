package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.DevicePhone;
import java.util.List;

/**
 * Phone number of a watch (v2_findDevicePhone).
 */
public class FindDevicePhoneResponse extends BaseResponse {
    public List<DevicePhone> data;
}
