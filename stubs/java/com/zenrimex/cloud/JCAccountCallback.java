// Stand-in for the JC SDK's JCAccountCallback (com.zenrimex.cloud): the results of the account
// module's requests (the project's JCAccount), called on the main thread. A listener overrides the
// results it wants.
package com.zenrimex.cloud;

import java.util.List;
import java.util.Map;

public interface JCAccountCallback {

    /** auth -> server uid. */
    default void onQueryServerUidResult(int operationId, boolean result, Map<String, String> serverUids) {
    }

    /** server uid -> user id. */
    default void onQueryUserIdResult(int operationId, boolean result, Map<String, String> userIds) {
    }

    default void onQueryUserStatusResult(int operationId, boolean result, List<JCAccountItem> accountItems) {
    }

    default void onRefreshContacts(int operationId, boolean result, int reason, List<JCAccountContact> contacts) {
    }

    default void onDealContact(int operationId, boolean result, int reason) {
    }

    default void onSetDnd(int operationId, boolean result, int reason) {
    }
}
