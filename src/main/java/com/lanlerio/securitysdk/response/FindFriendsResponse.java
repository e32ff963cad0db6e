package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.bean.Friend;
import java.util.List;

/**
 * Friends of a watch (v2_findFriendInfo).
 */
public class FindFriendsResponse extends BaseResponse {
    public List<Friend> data;
    /**
     * Set while a new friendship is pending; friends can then not be deleted.
     */
    public String newpp;
}
