package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.MemberInfoEntry;

/**
 * Membership events. The number is readable as type or eventType: 100 the account membership
 * changed, 101 new membership info (info), 104 ads removed, 106 paid positioning opened for did.
 */
public class MemberChangeEvent {
    public static final int ACCOUNT_CHANGED = 100;
    public static final int INFO = 101;

    public int type;
    public int eventType;
    public String did;
    public MemberInfoEntry info;

    public MemberChangeEvent(int type) {
        this.type = type;
        this.eventType = type;
    }

    public static void sendChange(int type) {
        RxBus.getInstance().post(new MemberChangeEvent(type));
    }

    public static void sendInfo(MemberInfoEntry info) {
        MemberChangeEvent event = new MemberChangeEvent(INFO);
        event.info = info;
        RxBus.getInstance().post(event);
    }
}
