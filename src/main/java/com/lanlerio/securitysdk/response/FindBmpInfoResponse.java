package com.lanlerio.securitysdk.response;

import com.lanlerio.securitysdk.bean.Bpm;
import java.util.List;

/**
 * Heart-rate readings of a watch (v2_findBpmInfo / v2_findBpmInfoByLastTime).
 */
public class FindBmpInfoResponse extends BaseResponse {
    public List<Bpm> data;
}
