package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.data.entity.User;

/**
 * Guardian avatar events: 101 asks for the avatar of user to be downloaded, 102 tells that it was
 * stored (user.local set).
 */
public class UserHeadEvent extends BaseEvent {
    public User user;
}
