package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.BpmBloodPressure;
import java.util.List;

/**
 * Blood-pressure readings of a watch (findBpInfoByLastTime / v2_findBpInfoByOneday).
 */
public class FindBpInfoResponse extends BaseResponse {
    public List<BpmBloodPressure> data;
}
