package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.FallsReminder;
import java.util.List;

/**
 * Fall reminder switches of a watch (v2_findTumbleSwitch / v2_setTumbleSwitch).
 */
public class FindFallsReminderResponse extends BaseResponse {
    public List<FallsReminder> data;
}
