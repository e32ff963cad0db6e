/*
 * Defines the account service's public contract. It holds integer codes for failure reasons,
 * custom status types, user online states, contact types and contact change states, each group
 * under a source-only IntDef annotation. It also declares abstract operations for querying uids
 * and statuses, syncing contacts, setting a status and handling a contact. create makes a single
 * shared instance backed by JCAccountImpl, and destroy releases it. create must run before any
 * operation; after destroy, a later create builds a fresh instance.
 */
package com.zenrimex.cloud;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public abstract class JCAccount {

    /**
     * Reason codes run from 0 to 31 without gaps, then jump to 100 for REASON_OTHER. The Reason
     * annotation lists every one of them in a different order, which does not matter to IntDef.
     */
    public static final int REASON_NONE = 0;
    public static final int REASON_NOT_LOGIN = 1;
    public static final int REASON_CALL_FUNCTION_ERROR = 2;
    public static final int REASON_TIME_OUT = 3;
    public static final int REASON_NETWORK = 4;
    public static final int REASON_PARAM_INVALID = 5;
    public static final int REASON_GET_AGENT = 6;
    public static final int REASON_SERVER = 7;
    public static final int REASON_UPDATE_TIME_INVALID = 8;
    public static final int REASON_PERMISSION_DENIED = 9;
    public static final int REASON_UID_NOT_FOUND = 10;
    public static final int REASON_CHANGE_NOT_EXISTS = 11;
    public static final int REASON_ADD_ALREADY_EXISTS = 12;
    public static final int REASON_ADD_SELF = 13;
    public static final int REASON_RELATION_TYPE_INVALID = 14;
    public static final int REASON_SERVER_REMOVE_NOT_EXISTS = 15;
    public static final int REASON_STATUS_TYPE_ERROR = 16;
    public static final int REASON_WRITE_OWNER_ERROR = 17;
    public static final int REASON_SET_WRITE_PROPERTY = 18;
    public static final int REASON_APPLY_TYPE_GRANTED = 19;
    public static final int REASON_LACK_OF_GROUP_NAME = 20;
    public static final int REASON_UNKOWN_GROUP_TYPE = 21;
    public static final int REASON_OWNER_NOT_INVOKER = 22;
    public static final int REASON_NOT_IN_GROUP = 23;
    public static final int REASON_BLACKLIST = 24;
    public static final int REASON_CAPACITY_FULL = 25;
    public static final int REASON_NOT_BELONG_TO_GROUP = 26;
    public static final int REASON_WRITE_EXCEED_RIGHT = 27;
    public static final int REASON_QUERY_UID = 28;
    public static final int REASON_DB_ERROR = 29;
    public static final int REASON_RELATION_NOT_FOUND = 30;
    public static final int REASON_RELATION_NO_PROPERTY = 31;
    public static final int REASON_OTHER = 100;

    /**
     * With SOURCE retention and flag false, only lint checks that an annotated int is exactly one
     * listed value. Nothing is checked at runtime, so any int still compiles and is passed
     * through.
     */
    @IntDef(flag = false, value = {
            REASON_NONE, REASON_NOT_LOGIN, REASON_CALL_FUNCTION_ERROR,
            REASON_TIME_OUT, REASON_NETWORK, REASON_PARAM_INVALID,
            REASON_GET_AGENT, REASON_SERVER, REASON_UPDATE_TIME_INVALID,
            REASON_PERMISSION_DENIED, REASON_CHANGE_NOT_EXISTS, REASON_UID_NOT_FOUND,
            REASON_ADD_ALREADY_EXISTS, REASON_ADD_SELF, REASON_RELATION_TYPE_INVALID,
            REASON_SERVER_REMOVE_NOT_EXISTS, REASON_WRITE_OWNER_ERROR, REASON_OTHER,
            REASON_STATUS_TYPE_ERROR, REASON_SET_WRITE_PROPERTY, REASON_APPLY_TYPE_GRANTED,
            REASON_LACK_OF_GROUP_NAME, REASON_UNKOWN_GROUP_TYPE, REASON_OWNER_NOT_INVOKER,
            REASON_NOT_IN_GROUP, REASON_BLACKLIST, REASON_CAPACITY_FULL, REASON_NOT_BELONG_TO_GROUP,
            REASON_WRITE_EXCEED_RIGHT, REASON_QUERY_UID, REASON_DB_ERROR, REASON_RELATION_NOT_FOUND,
            REASON_RELATION_NO_PROPERTY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {
    }

    /**
     * These four values overlap REASON_NONE through REASON_TIME_OUT in number, so only the
     * annotation, not the value, tells which set a number belongs to.
     */
    public static final int CUSTOM_STATUS_TYPE_0 = 0;
    public static final int CUSTOM_STATUS_TYPE_1 = 1;
    public static final int CUSTOM_STATUS_TYPE_2 = 2;
    public static final int CUSTOM_STATUS_TYPE_3 = 3;

    @IntDef(flag = false, value = {
            CUSTOM_STATUS_TYPE_0, CUSTOM_STATUS_TYPE_1, CUSTOM_STATUS_TYPE_2, CUSTOM_STATUS_TYPE_3
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CustomStatusType {
    }

    /**
     * Statuses start at -1 for ERR, so 0 is NOT_FOUND rather than the error value.
     */
    public static final int ACCOUNT_USER_STATUS_ERR = -1;
    public static final int ACCOUNT_USER_STATUS_NOT_FOUND = 0;
    public static final int ACCOUNT_USER_STATUS_OFFLINE = 1;
    public static final int ACCOUNT_USER_STATUS_PUSH = 2;
    public static final int ACCOUNT_USER_STATUS_ONLINE = 3;

    @IntDef(flag = false, value = {
            ACCOUNT_USER_STATUS_ERR, ACCOUNT_USER_STATUS_NOT_FOUND, ACCOUNT_USER_STATUS_OFFLINE,
            ACCOUNT_USER_STATUS_PUSH, ACCOUNT_USER_STATUS_ONLINE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserStatus {
    }

    /**
     * Contact types are sparse (-1, 15 and 18), so they cannot serve as array indices.
     */
    public static final int ACCOUNT_CONTACT_TYPE_NONE = -1;
    public static final int ACCOUNT_CONTACT_TYPE_STRANGER = 15;
    public static final int ACCOUNT_CONTACT_TYPE_SYSTEM = 18;

    @IntDef(flag = false, value = {
            ACCOUNT_CONTACT_TYPE_NONE, ACCOUNT_CONTACT_TYPE_STRANGER,
            ACCOUNT_CONTACT_TYPE_SYSTEM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactType {
    }

    public static final int ACCOUNT_CONTACT_CHANGE_STATE_ADD = 0;
    public static final int ACCOUNT_CONTACT_CHANGE_STATE_UPDATE = 1;
    public static final int ACCOUNT_CONTACT_CHANGE_STATE_REMOVE = 2;

    @IntDef(flag = false, value = {
            ACCOUNT_CONTACT_CHANGE_STATE_ADD, ACCOUNT_CONTACT_CHANGE_STATE_UPDATE,
            ACCOUNT_CONTACT_CHANGE_STATE_REMOVE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactChangeState {
    }

    /**
     * Package-private, so it is visible only to classes in com.zenrimex.cloud.
     */
    static final String TAG = "JCAccount";

    /**
     * 创建
     *
     * @param cb {@link JCAccountCallback}
     */
    public static JCAccount create(JCAccountCallback cb) {
        // A second create returns the existing instance and drops the callback passed in; create
        // does not hand that callback to addCallback.
        if (sAccount != null) {
            return sAccount;
        }

        sAccount = new JCAccountImpl(cb);
        return sAccount;
    }

    /**
     * 注销
     */
    public static void destroy() {
        if (sAccount != null) {
            // destroyObj runs before the reference is cleared, so the implementation releases its
            // state while it can still be reached. Calling destroy again does nothing, because the
            // field is then null.
            sAccount.destroyObj();
            sAccount = null;
        }
    }

    /**
     * Holds the one shared instance between create and destroy. It is null before the first create
     * and after destroy.
     */
    private static JCAccount sAccount;

    /**
     * Protected, so only subclasses and classes in this package can register or drop extra
     * callbacks.
     */
    protected abstract void addCallback(JCAccountCallback cb);

    protected abstract void removeCallback(JCAccountCallback cb);

    protected abstract void destroyObj();

    /**
     * 向服务器查询用户id
     *
     * @param auths 要查询的号码列表
     */
    public abstract int queryServerUid(List<String> auths);

    /**
     * 获取用户id
     *
     * @param uids uid列表
     */
    public abstract int queryUserId(List<String> uids);

    /**
     * 查询用户状态
     *
     * @param uids uid列表
     */
    public abstract int queryUserStatus(List<String> uids);

    /**
     * 刷新联系人
     *
     * @param updateTime 同步的时间戳
     */
    public abstract int refreshContacts(long updateTime);

    /**
     * 设置自定状态
     *
     * @param type 自定义状态类型
     * @param data 自定义状态数据
     */
    public abstract boolean setCustomStatus(@CustomStatusType int type, String data);


    /**
     * 处理联系人
     *
     * @param contact 联系人信息
     */
    public abstract int dealContact(@NonNull JCAccountContact contact);

    /**
     * Takes a uid and a flag directly, whereas dealContact takes a whole JCAccountContact, which
     * also carries a dnd field.
     */
    public abstract int setDnd(String uid, boolean dnd);
}
