package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.DevicePositionMemberEntry;
import java.util.List;

/**
 * Location-service membership of the user's watches (device_member a=findMembersInfo).
 */
public class DevicePositionMemberResponse extends BaseResponse {
    public List<DevicePositionMemberEntry> data;
    /**
     * Days left of the soonest ending membership (AccountHelper.needsChargeReminder reminds within
     * its window).
     */
    public int remind_days;
}
