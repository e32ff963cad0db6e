package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.CollectSmsListDataEntry;
import java.util.List;

/**
 * Text messages a watch received, newer than c_time (findDidMessageInfo).
 */
public class CollectSmsListResponse extends BaseResponse {
    public List<CollectSmsListDataEntry> data;
}
