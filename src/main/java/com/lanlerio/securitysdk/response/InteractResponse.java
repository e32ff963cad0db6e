package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.InteractEntry;
import java.util.List;

/**
 * Interactions between a watch and its friends (findDeviceCardFriendsInteractiveInfo).
 */
public class InteractResponse extends BaseResponse {
    public List<InteractEntry> data;
}
