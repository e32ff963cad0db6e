package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.HealthOEntry;
import java.util.List;

/**
 * Blood-oxygen readings of a watch (findBpOxyInfo).
 */
public class HealthOResponse extends BaseResponse {
    public List<HealthOEntry> data;
}
