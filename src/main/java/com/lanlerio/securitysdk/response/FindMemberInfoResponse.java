package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.MemberInfoEntry;

/**
 * Membership after a payment report (payReport / device_member a=verifyOrder).
 */
public class FindMemberInfoResponse extends BaseResponse {
    public MemberInfoEntry data;
}
