package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.Advertise2;
import java.util.List;

/**
 * Ads for the app (v2_findAdInfo_new).
 */
public class FindAdInfoNewResponse extends BaseResponse {
    public List<Advertise2> data;
}
