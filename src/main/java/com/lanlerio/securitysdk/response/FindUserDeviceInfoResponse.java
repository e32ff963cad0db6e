package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import java.util.List;

/**
 * Users linked to watches (v2_new_findUserDeviceInfo / ByDid); status 1 of an entry: waiting for approval.
 */
public class FindUserDeviceInfoResponse extends BaseResponse {
    public List<UserDeviceInfo> data;
}
