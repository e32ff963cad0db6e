package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import java.util.List;

/**
 * Family members linked to a watch (findDeviceFamilyInfo).
 */
public class FamilyMemberResponse extends BaseResponse {
    public List<FamilyMemberEntry> data;
}
