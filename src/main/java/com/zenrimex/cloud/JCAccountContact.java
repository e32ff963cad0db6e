/*
 * Holds the data for one contact change: the change kind, relation type, server uid, display name,
 * tag and do-not-disturb flag. Each field has a getter and a setter that store values as given,
 * without checks. It is the argument type of JCAccount.dealContact.
 */
package com.zenrimex.cloud;

/**
 * Fields are package-private so code in com.zenrimex.cloud can fill them directly without the
 * setters.
 */
public class JCAccountContact {

    /**
     * Unset fields keep Java defaults: 0 for the ints, null for the strings and false for dnd.
     */
    int changeType;              // 联系人改变类型
    int type;                   // 帐号关系类型
    String serverUid;            // 帐号UID
    String displayName;         // 显示名
    String tag;                 // 标签
    boolean dnd;                  // dnd状态

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerUid() {
        return serverUid;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }
}
