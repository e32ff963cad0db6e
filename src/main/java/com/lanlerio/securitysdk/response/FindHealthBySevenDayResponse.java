package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.bean.HealthData;
import java.util.List;

/**
 * Daily health data of a watch (v2_findHealthInfoByOneday / BySevenday). The counts are cumulative;
 * oldstep/oldturnover are the counts of the day before the first record.
 */
public class FindHealthBySevenDayResponse extends BaseResponse {
    public List<HealthData> data;
    public int oldstep;
    public int oldturnover;
}
