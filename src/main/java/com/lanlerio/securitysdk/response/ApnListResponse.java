package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.ApnEntry;
import java.util.List;

/**
 * APN settings for a carrier code (findApnInfo). status 2: none known, 3: wrong code.
 */
public class ApnListResponse extends BaseResponse {
    public List<ApnEntry> data;
}
