package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.SafeZone;
import java.util.List;

/**
 * Safe zones of a watch (v2_new_findRailInfo).
 */
public class FindRailResponse extends BaseResponse {
    public List<SafeZone> data;
}
