// Stand-in for the JC SDK's JCMediaChannel (com.zenrimex.cloud), the conference-room module. There is
// no conference server or media: the rooms' members are kept here (the server side), this phone joins
// and leaves with onJoin/onLeave, members come and go with onParticipantJoin/onParticipantLeft, all
// posted on the main looper. The other party is played here too: when this phone is alone in a room
// it has joined, the room's owner (the part of the room id before the first "_", the watch as the app
// names its rooms) joins with its video on after peerJoinDelayMs, and leaves with this phone. Tests
// (or a server stand-in) play members with the static hooks peerJoin, peerLeave and peerVideo;
// peerJoinDelayMs < 0 leaves the joining to them.
package com.zenrimex.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JCMediaChannel {

    public static final int STATE_IDLE = 0;
    public static final int STATE_JOINING = 1;
    public static final int STATE_JOINED = 2;
    public static final int STATE_LEAVING = 3;

    public static final int REASON_NONE = 0;
    public static final int REASON_FULL = 3;

    /** How long after this phone joins an empty room its owner joins; < 0: never. */
    public static long peerJoinDelayMs = 1500;

    /** The other members of each room: room id -> user id -> member. */
    private static final Map<String, Map<String, Member>> sRooms = new HashMap<>();
    private static JCMediaChannel sInstance;

    /** Whether members' volume changes are reported (the stand-in has no audio levels). */
    public boolean volumeChangeNotify = true;

    private final JCClient client;
    private final JCMediaDevice mediaDevice;
    private final JCMediaChannelCallback callback;
    private final List<JCMediaChannelParticipant> participants = new ArrayList<>();
    private JCMediaChannelParticipant selfParticipant;
    private int state = STATE_IDLE;
    private String channelId;
    private boolean uploadLocalAudio = true;
    private boolean uploadLocalVideo = true;

    private static final class Member {
        final String userId;
        final String displayName;
        boolean video;
        final boolean simulated;

        Member(String userId, String displayName, boolean video, boolean simulated) {
            this.userId = userId;
            this.displayName = displayName;
            this.video = video;
            this.simulated = simulated;
        }
    }

    /** The options of a join: room size, heartbeat, video settings. */
    public static class JoinParam {
        public int capacity = 6;
        public boolean smooth;
        public int maxResolution;
        public int heartbeatTime;
        public int heartbeatTimeout;
        public boolean uriMode;
        public int framerate;
        public String customProperty;
        public String customVideoResolution;
        public float videoRatio;
    }

    private JCMediaChannel(JCClient client, JCMediaDevice mediaDevice, JCMediaChannelCallback callback) {
        this.client = client;
        this.mediaDevice = mediaDevice;
        this.callback = callback;
    }

    public static JCMediaChannel create(JCClient client, JCMediaDevice mediaDevice, JCMediaChannelCallback callback) {
        JCMediaChannel channel = new JCMediaChannel(client, mediaDevice, callback);
        client.mediaChannel = channel;
        sInstance = channel;
        return channel;
    }

    public int getState() {
        return state;
    }

    public String getChannelId() {
        return channelId;
    }

    /** This phone first, then the other members. */
    public List<JCMediaChannelParticipant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public JCMediaChannelParticipant getSelfParticipant() {
        return selfParticipant;
    }

    public boolean getUploadLocalAudio() {
        return uploadLocalAudio;
    }

    public boolean getUploadLocalVideo() {
        return uploadLocalVideo;
    }

    public boolean enableUploadAudioStream(boolean enable) {
        if (uploadLocalAudio != enable) {
            uploadLocalAudio = enable;
            selfChanged();
        }
        return true;
    }

    public boolean enableUploadVideoStream(boolean enable) {
        if (uploadLocalVideo != enable) {
            uploadLocalVideo = enable;
            if (selfParticipant != null) {
                selfParticipant.video = enable;
            }
            selfChanged();
        }
        return true;
    }

    private void selfChanged() {
        if (state != STATE_JOINED) {
            return;
        }
        final JCMediaChannelParticipant self = selfParticipant;
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_JOINED && self == selfParticipant) {
                    callback.onParticipantUpdate(self);
                    callback.onMediaChannelPropertyChange();
                }
            }
        }, 0);
    }

    /** Joins the room id; false when not logged in, already in a room or id is empty. */
    public boolean join(final String id, final JoinParam joinParam) {
        if (client.getState() != JCClient.STATE_LOGINED || state != STATE_IDLE || TextUtils.isEmpty(id)) {
            return false;
        }
        state = STATE_JOINING;
        channelId = id;
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_JOINING || !id.equals(channelId)) {
                    return;
                }
                Map<String, Member> room = room(id);
                int capacity = joinParam == null ? 6 : joinParam.capacity;
                if (capacity > 0 && room.size() + 1 > capacity) {
                    state = STATE_IDLE;
                    channelId = null;
                    callback.onJoin(false, REASON_FULL, id);
                    return;
                }
                selfParticipant = new JCMediaChannelParticipant(client.getUserId(), client.getDisplayName(),
                        uploadLocalVideo, mediaDevice);
                participants.clear();
                participants.add(selfParticipant);
                for (Member member : room.values()) {
                    participants.add(participant(member));
                }
                state = STATE_JOINED;
                callback.onJoin(true, REASON_NONE, id);
                if (room.isEmpty() && peerJoinDelayMs >= 0) {
                    final String owner = id.split("_")[0];
                    JCClient.post(new Runnable() {
                        @Override
                        public void run() {
                            if (state == STATE_JOINED && id.equals(channelId) && room(id).isEmpty()) {
                                addMember(id, new Member(owner, owner, true, true));
                            }
                        }
                    }, peerJoinDelayMs);
                }
            }
        }, 0);
        return true;
    }

    /** Leaves the room; false when not in one. */
    public boolean leave() {
        if (state != STATE_JOINED && state != STATE_JOINING) {
            return false;
        }
        state = STATE_LEAVING;
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                left(REASON_NONE);
            }
        }, 0);
        return true;
    }

    private void left(int reason) {
        String id = channelId;
        for (JCMediaChannelParticipant participant : participants) {
            participant.stopVideo();
        }
        participants.clear();
        selfParticipant = null;
        channelId = null;
        state = STATE_IDLE;
        if (id != null) {
            // the simulated owner leaves with this phone
            Map<String, Member> room = room(id);
            for (Member member : new ArrayList<>(room.values())) {
                if (member.simulated) {
                    room.remove(member.userId);
                }
            }
        }
        callback.onLeave(reason, id);
    }

    /** The client logged out: this phone is out of its room. */
    void clientLoggedOut() {
        if (state != STATE_IDLE) {
            left(REASON_NONE);
        }
    }

    private JCMediaChannelParticipant participant(Member member) {
        return new JCMediaChannelParticipant(member.userId, member.displayName, member.video, mediaDevice);
    }

    private JCMediaChannelParticipant find(String userId) {
        for (JCMediaChannelParticipant participant : participants) {
            if (participant != selfParticipant && TextUtils.equals(participant.userId, userId)) {
                return participant;
            }
        }
        return null;
    }

    private static Map<String, Member> room(String id) {
        Map<String, Member> room = sRooms.get(id);
        if (room == null) {
            room = new LinkedHashMap<>();
            sRooms.put(id, room);
        }
        return room;
    }

    private static void addMember(String id, Member member) {
        room(id).put(member.userId, member);
        JCMediaChannel channel = sInstance;
        if (channel != null && channel.state == STATE_JOINED && id.equals(channel.channelId)
                && channel.find(member.userId) == null) {
            JCMediaChannelParticipant participant = channel.participant(member);
            channel.participants.add(participant);
            channel.callback.onParticipantJoin(participant);
        }
    }

    /** Hook: userId joins room id (with or without video). */
    public static void peerJoin(final String id, final String userId, final String displayName, final boolean video) {
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                addMember(id, new Member(userId, TextUtils.isEmpty(displayName) ? userId : displayName, video, false));
            }
        }, 0);
    }

    /** Hook: userId leaves room id. */
    public static void peerLeave(final String id, final String userId) {
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                room(id).remove(userId);
                JCMediaChannel channel = sInstance;
                if (channel != null && channel.state == STATE_JOINED && id.equals(channel.channelId)) {
                    JCMediaChannelParticipant participant = channel.find(userId);
                    if (participant != null) {
                        participant.stopVideo();
                        channel.participants.remove(participant);
                        channel.callback.onParticipantLeft(participant);
                    }
                }
            }
        }, 0);
    }

    /** Hook: userId in room id turns its video on or off. */
    public static void peerVideo(final String id, final String userId, final boolean video) {
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                Member member = room(id).get(userId);
                if (member != null) {
                    member.video = video;
                }
                JCMediaChannel channel = sInstance;
                if (channel != null && channel.state == STATE_JOINED && id.equals(channel.channelId)) {
                    JCMediaChannelParticipant participant = channel.find(userId);
                    if (participant != null) {
                        participant.video = video;
                        channel.callback.onParticipantUpdate(participant);
                    }
                }
            }
        }, 0);
    }
}
