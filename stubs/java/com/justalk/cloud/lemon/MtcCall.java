// Stand-in for the Juphoon native SDK's MtcCall (com.justalk.cloud.lemon), the native call API that
// the project's MtcCallEngine wraps. There is no media engine or call server here: the stand-in keeps
// a table of the calls it has created (id -> peer URI and the media switches set on them) so each
// function answers as the native layer does (ZOK for a known call, ZFAILED otherwise). Ringing,
// answering and hang-up by the peer are played by the stand-in JCCall (com.zenrimex.cloud).
package com.justalk.cloud.lemon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MtcCall implements MtcConstants {

    private static final class Call {
        final String uri;
        boolean micMute;
        boolean spkMute;
        long videoSend;
        String camera;
        String recording;

        Call(String uri) {
            this.uri = uri;
        }
    }

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Map<Long, Call> sCalls = new ConcurrentHashMap<>();

    private static Call find(long callId) {
        return sCalls.get(callId & 0xFFFFFFFFL);
    }

    private static int status(long callId) {
        return find(callId) != null ? ZOK : ZFAILED;
    }

    /** Starts a call to uri; the new call id, or ZMAXUINT when no user is logged in or uri is empty. */
    public static long Mtc_CallJ(String pcUri, long zCookie, String pcInfo) {
        if (MtcUe.Mtc_UeGetUid() == null || pcUri == null || pcUri.isEmpty()) {
            return ZMAXUINT;
        }
        long id = sNextId.getAndIncrement();
        sCalls.put(id, new Call(pcUri));
        return id;
    }

    /** The peer's user name from the call's URI ("[username:NAME@domain]" or "[username:NAME]"). */
    public static String Mtc_CallGetName(long callId) {
        Call call = find(callId);
        if (call == null) {
            return null;
        }
        String name = call.uri;
        int colon = name.indexOf(':');
        if (name.startsWith("[") && colon > 0) {
            name = name.substring(colon + 1, name.length() - (name.endsWith("]") ? 1 : 0));
            int at = name.indexOf('@');
            if (at >= 0) {
                name = name.substring(0, at);
            }
        }
        return name;
    }

    public static int Mtc_CallTerm(int callId, int reason, String desc) {
        return sCalls.remove(callId & 0xFFFFFFFFL) != null ? ZOK : ZFAILED;
    }

    public static int Mtc_CallAnswer(int callId, long zCookie, boolean bAudio, boolean bVideo) {
        return status(callId);
    }

    public static int Mtc_CallDtmf(int callId, int type, boolean inBand) {
        return status(callId);
    }

    public static int Mtc_CallCameraAttach(int callId, String camera) {
        Call call = find(callId);
        if (call == null) {
            return ZFAILED;
        }
        call.camera = camera;
        return ZOK;
    }

    public static int Mtc_CallCameraDetach(int callId) {
        Call call = find(callId);
        if (call == null) {
            return ZFAILED;
        }
        call.camera = null;
        return ZOK;
    }

    public static int Mtc_CallSetMicMute(int callId, boolean mute) {
        Call call = find(callId);
        if (call == null) {
            return ZFAILED;
        }
        call.micMute = mute;
        return ZOK;
    }

    public static int Mtc_CallSetSpkMute(int callId, boolean mute) {
        Call call = find(callId);
        if (call == null) {
            return ZFAILED;
        }
        call.spkMute = mute;
        return ZOK;
    }

    public static int Mtc_CallVideoSetSend(int callId, long state) {
        Call call = find(callId);
        if (call == null) {
            return ZFAILED;
        }
        call.videoSend = state;
        return ZOK;
    }

    private static int record(int callId, String file) {
        Call call = find(callId);
        if (call == null) {
            return ZFAILED;
        }
        call.recording = file;
        return ZOK;
    }

    public static int Mtc_CallRecCallStart(int callId, String file, short quality) {
        return record(callId, file);
    }

    public static int Mtc_CallRecCallStop(int callId) {
        return record(callId, null);
    }

    public static int Mtc_CallRecRecvVideoStart(int callId, String file, int width, int height, String option) {
        return record(callId, file);
    }

    public static int Mtc_CallRecRecvVideoStop(int callId) {
        return record(callId, null);
    }

    public static int Mtc_CallRecSendVideoStart(int callId, String file, int width, int height, String option) {
        return record(callId, file);
    }

    public static int Mtc_CallRecSendVideoStop(int callId) {
        return record(callId, null);
    }

    /** Call info and stream data go to the peer; there is none to deliver to here, so a known call accepts them. */
    public static int Mtc_CallInfo(int callId, String info) {
        return status(callId);
    }

    public static int Mtc_CallSendStreamData(int callId, boolean reliable, String type, String data) {
        return status(callId);
    }

    /** No media flows, so there are no statistics: "" (the engine stores "" for none). */
    public static String Mtc_CallGetAudioStat(int callId) {
        return "";
    }

    public static String Mtc_CallGetVideoStat(int callId) {
        return "";
    }

    public static String Mtc_CallGetMptStat(int callId) {
        return "";
    }
}
