package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.DeviceCardEntry;
import java.util.List;

/**
 * Cards of the friends of a watch (findDeviceCardFriendsInfo).
 */
public class CardFriendsResponse extends BaseResponse {
    public List<DeviceCardEntry> data;
}
