// Stand-in for the JC SDK's JCMessageChannelItem (com.zenrimex.cloud): one message of the message
// channel module. The app has no message channel in use (only its event class names this type),
// so the stand-in holds just the message.
package com.zenrimex.cloud;

public class JCMessageChannelItem {

    final String serverUid;
    final String messageType;
    final String text;

    JCMessageChannelItem(String serverUid, String messageType, String text) {
        this.serverUid = serverUid;
        this.messageType = messageType;
        this.text = text;
    }
}
