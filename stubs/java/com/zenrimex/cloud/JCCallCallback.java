// Stand-in for the JC SDK's JCCallCallback (com.zenrimex.cloud): call items added, changed and
// removed, and messages from the peer of a call; called on the main thread.
package com.zenrimex.cloud;

public interface JCCallCallback {

    void onCallItemAdd(JCCallItem item);

    void onCallItemRemove(JCCallItem item, int reason, String description);

    void onCallItemUpdate(JCCallItem item);

    void onMessageReceive(String type, String content, JCCallItem item);
}
