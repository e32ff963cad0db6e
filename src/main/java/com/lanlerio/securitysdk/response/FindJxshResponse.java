package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.JxshEntry;
import java.util.List;

/**
 * Home/school places (wifi) of a watch (jx_findJxshInfo); adding one (jx_addJxshInfo) gives its num.
 */
public class FindJxshResponse extends BaseResponse {
    public List<JxshEntry> data;
    public int num;
}
