package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.WifiEntry;
import java.util.List;

/**
 * Wifi networks stored for a watch (v2_findWifiInfo).
 */
public class FindWifiInfoResponse extends BaseResponse {
    public List<WifiEntry> data;
}
