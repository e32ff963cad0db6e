/*
 * Reports an account user-status query as a CallEvent of type ACCOUNT_QUERY_USER_STATUS; listeners
 * see only that type.
 */
package com.lanlerio.jccall.event;

import com.zenrimex.cloud.JCAccountItem;

import java.util.List;

public class AccountStatusEvent extends CallEvent {

    public AccountStatusEvent(boolean result, List<JCAccountItem> items) {
        super(CallEventType.ACCOUNT_QUERY_USER_STATUS);
    }
}
