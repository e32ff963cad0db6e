package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.BTExceptionAlarmEntry;
import java.util.List;

/**
 * Body-temperature alarm setting of a watch (findBodytempWarnSetInfo).
 */
public class BTExceptionAlarmResponse extends BaseResponse {
    public List<BTExceptionAlarmEntry> data;
}
