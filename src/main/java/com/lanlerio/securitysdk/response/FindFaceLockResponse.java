package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.FaceLockEntry;
import java.util.List;

/**
 * Face-unlock requests of the user's watches (findFaceAuthInfo); auth_type 0 asks, 1 agreed, 2 refused.
 */
public class FindFaceLockResponse extends BaseResponse {
    public List<FaceLockEntry> data;
}
