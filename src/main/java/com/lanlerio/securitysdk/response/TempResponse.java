package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.TempEntry;
import java.util.List;

/**
 * Body-temperature readings of a watch (findBodyTempLog / findBodytempNewInfo).
 */
public class TempResponse extends BaseResponse {
    public List<TempEntry> data;
}
