package com.lanlerio.securitysdk.response;

import com.lanlerio.securitysdk.bean.HealthSet;
import java.util.List;

/**
 * Health settings of a watch (v2_findHealthSet).
 */
public class FindHealthSetResponse extends BaseResponse {
    public List<HealthSet> data;
}
