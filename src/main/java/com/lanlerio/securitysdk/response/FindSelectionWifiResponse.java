package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Reply of the order that lists the wifi networks a watch saw (v2_sendOrder).
 */
public class FindSelectionWifiResponse extends BaseCmdResponse {
    /**
     * [x, count, name, ssid, name, ssid ...]
     */
    public List<String> data;
}
