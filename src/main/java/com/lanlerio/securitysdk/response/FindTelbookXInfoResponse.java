package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.TelBookX;
import java.util.List;

/**
 * Phone-book entries of a watch (v2_findTelbookXInfo).
 */
public class FindTelbookXInfoResponse extends BaseResponse {
    public List<TelBookX> data;
}
