package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.DeviceCardEntry;
import java.util.List;

/**
 * Card a watch shows to new friends (findDeviceCardInfo).
 */
public class CardInfoResponse extends BaseResponse {
    public List<DeviceCardEntry> data;
}
