// Stand-in for the JC SDK's JCCall (com.zenrimex.cloud), the one-to-one call module. Calls go out
// through the project's MtcCallEngine to the native-layer stand-in (com.justalk.cloud.lemon.MtcCall);
// there is no call server or media, so the other party is played here, with every change reported
// on the main looper: an outgoing call is added, rings (STATE_PENDING) and, after peerAnswerDelayMs,
// is answered with the peer's video on (STATE_TALKING). term() ends a call (removed with STATE_OK
// after a talk, STATE_CANCEL before). Calling a ringing incoming caller back with its ticket answers
// it: the incoming item ends unreported and the call back goes on. Tests (or a server stand-in) play
// the peer with the static hooks: peerAnswer, peerHangUp and peerCall (an incoming call);
// peerAnswerDelayMs < 0 leaves the answer to them.
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcCall;

import java.util.ArrayList;
import java.util.List;

public class JCCall {

    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;

    public static final int STATE_INIT = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_TALKING = 3;
    public static final int STATE_OK = 4;
    public static final int STATE_CANCEL = 5;
    public static final int STATE_CANCELED = 6;
    public static final int STATE_MISSED = 7;

    public static final int REASON_NONE = 0;
    public static final int REASON_TERM_BY_OTHER = 12;

    /** How long the simulated peer lets an outgoing call ring before answering; < 0: never. */
    public static long peerAnswerDelayMs = 1500;

    private static JCCall sInstance;

    /** At most this many calls at once; call() refuses more. */
    public int maxCallNum = 1;
    /** Whether calls end when the network drops (the stand-in has no network to lose). */
    public boolean termWhenNetDisconnected;

    private final JCClient client;
    private final JCMediaDevice mediaDevice;
    private final JCCallCallback callback;
    private final List<JCCallItem> callItems = new ArrayList<>();
    private MediaConfig mediaConfig = MediaConfig.generateByMode(0);

    /** The extra data and the ticket a call carries to the peer. */
    public static class CallParam {
        final String extraParam;
        final String ticket;

        public CallParam(String extraParam, String ticket) {
            this.extraParam = extraParam;
            this.ticket = ticket;
        }
    }

    /** The media settings of calls, chosen by mode. */
    public static class MediaConfig {
        final int mode;

        private MediaConfig(int mode) {
            this.mode = mode;
        }

        public static MediaConfig generateByMode(int mode) {
            return new MediaConfig(mode);
        }
    }

    private JCCall(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        this.client = client;
        this.mediaDevice = mediaDevice;
        this.callback = callback;
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        JCCall call = new JCCall(client, mediaDevice, callback);
        client.call = call;
        sInstance = call;
        return call;
    }

    public void updateMediaConfig(MediaConfig config) {
        if (config != null) {
            mediaConfig = config;
        }
    }

    public List<JCCallItem> getCallItems() {
        return new ArrayList<>(callItems);
    }

    public JCCallItem getActiveCallItem() {
        for (JCCallItem item : callItems) {
            if (item.active) {
                return item;
            }
        }
        return null;
    }

    /** Calls userId; false when not logged in, userId is empty or maxCallNum calls are going on. */
    public boolean call(String userId, boolean video, CallParam callParam) {
        // calling a ringing caller back with its ticket answers it: its incoming item ends, unreported
        JCCallItem ringing = find(userId);
        if (ringing != null && ringing.direction == DIRECTION_IN && ringing.state == STATE_PENDING
                && callParam != null && TextUtils.equals(ringing.ticket, callParam.ticket)
                && callItems.remove(ringing)) {
            MtcCallEngine.getInstance().term(termParam(ringing));
        }
        if (client.getState() != JCClient.STATE_LOGINED || TextUtils.isEmpty(userId)
                || callItems.size() >= maxCallNum) {
            return false;
        }
        JCCallParam.Call param = new JCCallParam.Call();
        param.userId = userId;
        param.video = video;
        param.displayName = client.getDisplayName();
        param.extraParam = callParam == null ? null : callParam.extraParam;
        param.ticket = callParam == null ? null : callParam.ticket;
        JCResult result = MtcCallEngine.getInstance().call(param);
        if (!result.succ) {
            return false;
        }
        String name = TextUtils.isEmpty(result.userId) ? userId : result.userId;
        final JCCallItem item = new JCCallItem(result.callId, userId, name, DIRECTION_OUT, video,
                param.ticket, param.extraParam, mediaDevice);
        addItem(item);
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                if (callItems.contains(item) && !item.terminating && item.state == STATE_INIT) {
                    item.state = STATE_PENDING;
                    callback.onCallItemUpdate(item);
                }
            }
        }, 0);
        if (peerAnswerDelayMs >= 0) {
            JCClient.post(new Runnable() {
                @Override
                public void run() {
                    answered(item);
                }
            }, peerAnswerDelayMs);
        }
        return true;
    }

    /** Hangs up item; false when it is not a call of this module or is already being ended. */
    public boolean term(final JCCallItem item, final int reason, final String description) {
        if (item == null || !callItems.contains(item) || item.terminating) {
            return false;
        }
        item.terminating = true;
        JCCallParam.Term param = new JCCallParam.Term();
        param.callId = item.callId;
        param.reason = reason;
        param.desc = description;
        MtcCallEngine.getInstance().term(param);
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                remove(item, item.state == STATE_TALKING ? STATE_OK : STATE_CANCEL, reason, description);
            }
        }, 0);
        return true;
    }

    /** Mutes or unmutes the microphone in item. */
    public boolean mute(JCCallItem item) {
        if (item == null || !callItems.contains(item)) {
            return false;
        }
        JCCallParam.CallMedia param = media(item, 1, !item.mute);
        if (!MtcCallEngine.getInstance().callMedia(param).succ) {
            return false;
        }
        item.mute = param.enable;
        update(item);
        return true;
    }

    /** Holds or resumes item. */
    public boolean hold(JCCallItem item) {
        if (item == null || !callItems.contains(item) || item.state != STATE_TALKING) {
            return false;
        }
        item.hold = !item.hold;
        update(item);
        return true;
    }

    /** Starts or stops sending this phone's video in item. */
    public boolean enableUploadVideoStream(JCCallItem item) {
        if (item == null || !callItems.contains(item)) {
            return false;
        }
        JCCallParam.CallMedia param = media(item, 4, !item.uploadVideoStreamSelf);
        if (!MtcCallEngine.getInstance().callMedia(param).succ) {
            return false;
        }
        item.uploadVideoStreamSelf = param.enable;
        update(item);
        return true;
    }

    private static JCCallParam.CallMedia media(JCCallItem item, int type, boolean enable) {
        JCCallParam.CallMedia param = new JCCallParam.CallMedia();
        param.callId = item.callId;
        param.type = type;
        param.enable = enable;
        return param;
    }

    private void addItem(final JCCallItem item) {
        for (JCCallItem other : callItems) {
            other.active = false;
        }
        item.active = true;
        callItems.add(item);
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallItemAdd(item);
            }
        }, 0);
    }

    private void update(final JCCallItem item) {
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                if (callItems.contains(item)) {
                    callback.onCallItemUpdate(item);
                }
            }
        }, 0);
    }

    private void remove(JCCallItem item, int endState, int reason, String description) {
        if (!callItems.remove(item)) {
            return;
        }
        item.state = endState;
        item.stopSelfVideo();
        item.stopOtherVideo();
        if (item.active && !callItems.isEmpty()) {
            callItems.get(callItems.size() - 1).active = true;
        }
        item.active = false;
        callback.onCallItemRemove(item, reason, description);
    }

    /** The peer picks up: the talk begins with the peer's video on (for a video call). */
    private void answered(JCCallItem item) {
        if (!callItems.contains(item) || item.terminating || item.state >= STATE_TALKING) {
            return;
        }
        item.state = STATE_TALKING;
        item.talkingBeginTime = System.currentTimeMillis() / 1000;
        item.uploadVideoStreamOther = item.video;
        callback.onCallItemUpdate(item);
    }

    /** The client logged out: every call ends. */
    void clientLoggedOut() {
        for (JCCallItem item : new ArrayList<>(callItems)) {
            MtcCallEngine.getInstance().term(termParam(item));
            remove(item, item.state == STATE_TALKING ? STATE_OK : STATE_CANCEL, REASON_NONE, "logout");
        }
    }

    private static JCCallParam.Term termParam(JCCallItem item) {
        JCCallParam.Term param = new JCCallParam.Term();
        param.callId = item.callId;
        return param;
    }

    private static JCCallItem find(String userId) {
        if (sInstance == null) {
            return null;
        }
        for (JCCallItem item : sInstance.callItems) {
            if (TextUtils.equals(item.userId, userId) && !item.terminating) {
                return item;
            }
        }
        return null;
    }

    /** Hook: the peer userId answers the call to it now. False when there is no such call. */
    public static boolean peerAnswer(String userId) {
        final JCCallItem item = find(userId);
        if (item == null || item.direction != DIRECTION_OUT) {
            return false;
        }
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                sInstance.answered(item);
            }
        }, 0);
        return true;
    }

    /** Hook: the peer userId hangs up. False when there is no call with it. */
    public static boolean peerHangUp(String userId) {
        final JCCallItem item = find(userId);
        if (item == null) {
            return false;
        }
        item.terminating = true;
        MtcCallEngine.getInstance().term(termParam(item));
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                sInstance.remove(item, item.state == STATE_TALKING ? STATE_OK : STATE_CANCELED,
                        REASON_TERM_BY_OTHER, "term by other");
            }
        }, 0);
        return true;
    }

    /**
     * Hook: userId calls this phone (ringing, STATE_PENDING). Null when no client is logged in or
     * maxCallNum calls are going on.
     */
    public static JCCallItem peerCall(String userId, String ticket, boolean video) {
        JCCall call = sInstance;
        if (call == null || call.client.getState() != JCClient.STATE_LOGINED || TextUtils.isEmpty(userId)
                || call.callItems.size() >= call.maxCallNum) {
            return null;
        }
        // the native layer keeps the incoming call too
        long callId = MtcCall.Mtc_CallJ(MtcEngine.userIdToUserUri(userId), 0, null);
        JCCallItem item = new JCCallItem(callId, userId, userId, DIRECTION_IN, video, ticket, null, call.mediaDevice);
        item.state = STATE_PENDING;
        call.addItem(item);
        return item;
    }
}
