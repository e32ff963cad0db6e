package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.MemberRecorderEntry;
import java.util.List;

/**
 * Membership payments (mem_findPayRecordByUserId / device_member a=findRecords).
 */
public class MemberRecorderResponse extends BaseResponse {
    public List<MemberRecorderEntry> data;
}
