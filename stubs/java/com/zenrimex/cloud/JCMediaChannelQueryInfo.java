// Stand-in for the JC SDK's JCMediaChannelQueryInfo (com.zenrimex.cloud): what a room query answers
// (the room and who is in it).
package com.zenrimex.cloud;

import java.util.List;

public class JCMediaChannelQueryInfo {

    final String channelId;
    final List<String> members;

    JCMediaChannelQueryInfo(String channelId, List<String> members) {
        this.channelId = channelId;
        this.members = members;
    }
}
