/*
 * Builds a FamilyMemberEvent and posts it on the RxBus: postDeleteResult fills type MEMBER_EVENT,
 * success and member, while postMemberList fills type LIST_EVENT and members.
 */
package com.lanlerio.aqsh.ui.fun.family.manager;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.event.BaseEvent;

import java.util.List;

public class FamilyMemberEvent extends BaseEvent {

    /**
     * 事件类型：删除成员结果、成员列表
     */
    public static int MEMBER_EVENT = 0x65, LIST_EVENT = 0x64;
    public boolean success;
    public FamilyMemberEntry member;
    /**
     * Set only for LIST_EVENT; FamilyManager posts null here when a network fetch fails.
     */
    public List<FamilyMemberEntry> members;

    public static void postDeleteResult(boolean success,FamilyMemberEntry member){
        FamilyMemberEvent e = new FamilyMemberEvent();
        e.type = MEMBER_EVENT;
        e.success = success;
        e.member = member;
        RxBus.getInstance().post(e);
    }

    public static void postMemberList(List<FamilyMemberEntry> members){
        FamilyMemberEvent e = new FamilyMemberEvent();
        e.type = LIST_EVENT;
        e.members = members;
        RxBus.getInstance().post(e);
    }
}
