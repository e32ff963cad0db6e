package com.lanlerio.securitysdk.response;

/**
 * Reply of the orders that ask a watch for its wifi networks (v2_sendOrder).
 */
public class SearchWifiResponse extends BaseCmdResponse {
    /**
     * [x, ssid, bssid] for the connected network, [x, x, ssid, bssid, ssid, bssid ...] for a scan.
     */
    public String[] data;
}
