package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.VoiceTMClockInfo;
import java.util.List;

/**
 * Voice reminders of a watch (v2_findVoiceTMClockInfo).
 */
public class FindVoiceTMClockInfoResponse extends BaseResponse {
    public List<VoiceTMClockInfo> data;
}
