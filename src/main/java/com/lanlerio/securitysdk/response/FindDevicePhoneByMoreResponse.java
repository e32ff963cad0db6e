package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.DevicePhone;
import java.util.List;

/**
 * Phone numbers of several watches (v2_findDevicePhoneByMore).
 */
public class FindDevicePhoneByMoreResponse extends BaseResponse {
    public List<DevicePhone> data;
}
