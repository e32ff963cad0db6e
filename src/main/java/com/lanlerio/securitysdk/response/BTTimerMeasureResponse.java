package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.BTTimerMeasureEntry;
import java.util.List;

/**
 * Timed body-temperature measuring of a watch (findBodytempTimeSetInfo).
 */
public class BTTimerMeasureResponse extends BaseResponse {
    public List<BTTimerMeasureEntry> data;
}
