// Stand-in for the JC SDK's JCMediaChannelCallback (com.zenrimex.cloud): joining and leaving a media
// channel (conference room), its members coming, going and changing, its properties, its end, room
// queries and messages; called on the main thread.
package com.zenrimex.cloud;

public interface JCMediaChannelCallback {

    void onJoin(boolean result, int reason, String channelId);

    void onLeave(int reason, String channelId);

    void onStop(boolean result, int reason);

    void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo);

    void onParticipantJoin(JCMediaChannelParticipant participant);

    void onParticipantLeft(JCMediaChannelParticipant participant);

    void onParticipantUpdate(JCMediaChannelParticipant participant);

    /** This phone's upload of audio or video changed. */
    void onMediaChannelPropertyChange();

    void onMessageReceive(String type, String content, String fromUserId);
}
