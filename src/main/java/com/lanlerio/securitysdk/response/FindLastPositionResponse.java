package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.DevicePosition;
import java.util.List;

/**
 * Last positions of watches (v2_findLastPosition*). status 2: no new fix, only the battery.
 */
public class FindLastPositionResponse extends BaseResponse {
    public List<DevicePosition> data;
    public int battery;
}
