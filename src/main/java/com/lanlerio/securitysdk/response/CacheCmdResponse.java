package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.CacheCmdEntry;
import java.util.List;

/**
 * Orders the server keeps for a watch that is not connected (udp_findUdpCache).
 */
public class CacheCmdResponse extends BaseResponse {
    public List<CacheCmdEntry> data;
}
