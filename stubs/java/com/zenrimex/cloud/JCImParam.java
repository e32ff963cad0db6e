// Stand-in for the JC SDK's JCImParam (com.zenrimex.cloud): the parameter holders the SDK's message
// and group modules hand to the project's MtcImEngine, with the fields the engine reads.
package com.zenrimex.cloud;

import java.util.List;
import java.util.Map;

class JCImParam {

    static class MessageConversation {
        String serverUid;
        long lastQueryTime;
    }

    static class MessageMark {
        boolean markRead;
        String serverUid;
        long messageId;
    }

    static class MessageBack {
        String serverUid;
        String messageContent;
        long messageId;
    }

    static class Message {
        String userId;
        String groupId;
        String displayName;
        String messageType;
        String messageContent;
        String messageInfo;
        boolean atAll;
        List<String> atUidList;
    }

    static class MessageFetch {
        String serverUid;
        long startMsgId;
        int count;
        boolean pack;
    }

    /** type: 0 upload, 1 download, 2 cancel (send tells which). */
    static class FileDeal {
        int type;
        String path;
        String uri;
        int expireTime;
        boolean send;
    }

    static class GroupUpdate {
        String groupId;
        String groupName;
        Map<String, Object> customProperties;
    }

    static class GroupFetch {
        String groupId;
        long updateTime;
    }

    static class GroupCreateMember {
        String uid;
        String userId;
        int memberType;
        String displayName;
    }

    static class GroupCreate {
        int type;
        String groupName;
        Map<String, Object> customProperties;
        List<GroupCreateMember> members;
    }

    static class GroupDissolve {
        String groupId;
    }

    /** dealType: 0 add, 1 remove, otherwise update. */
    static class GroupDealMember {
        int dealType;
        String uid;
        String userId;
        int memberType = -1;
        String displayName;
    }

    static class GroupDealMembers {
        String groupId;
        List<GroupDealMember> dealMembers;
    }

    static class GroupLeave {
        String groupId;
        String uid;
        String userId;
    }

    static class GroupComment {
        String groupId;
        String nickName;
        String tag;
    }

    static class GroupInvite {
        String groupId;
        String memberUid;
        int memberType;
        String info;
    }

    static class GroupDnd {
        String groupId;
        boolean dnd;
    }
}
