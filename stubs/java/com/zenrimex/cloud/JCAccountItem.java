// Stand-in for the JC SDK's JCAccountItem (com.zenrimex.cloud): one user's status as a status query
// answers it (JCAccount.ACCOUNT_USER_STATUS_*).
package com.zenrimex.cloud;

public class JCAccountItem {

    final String userId;
    final int status;

    JCAccountItem(String userId, int status) {
        this.userId = userId;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
