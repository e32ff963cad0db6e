/*
 * Turns call requests described by JCCallParam objects into calls on the MtcCall native API and
 * wraps each outcome in a JCResult. The single instance is created on first use by a nested holder
 * class and keeps no state of its own. Each method builds the arguments, makes one or two native
 * calls and maps the integer status to success or failure. Call ids arrive as long values and are
 * narrowed to int before each native call, except in call, which gets the new id back from
 * Mtc_CallJ as a long.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcCall;
import com.justalk.cloud.lemon.MtcCallConstants;
import com.justalk.cloud.lemon.MtcCallExt;
import com.justalk.cloud.lemon.MtcConstants;

import org.json.JSONException;
import org.json.JSONObject;

class MtcCallEngine implements MtcConstants, MtcCallConstants {

    /**
     * The JVM loads this holder only on the first getInstance call, so the instance is created
     * lazily and class initialisation ensures it is built once without explicit locking.
     */
    private static final class MtcCallEngineHolder {
        private static final MtcCallEngine INSTANCE = new MtcCallEngine();
    }

    private MtcCallEngine() {
    }

    static MtcCallEngine getInstance() {
        return MtcCallEngineHolder.INSTANCE;
    }

    JCResult call(JCCallParam.Call callParam) {
        try {
            // Call options reach the native layer as one JSON string; JSONObject.put with a null
            // value removes the key, so a null display name, user data or ticket is simply left
            // out.
            JSONObject callInfo_ = new JSONObject();
            callInfo_.put("MtcCallInfoHasVideoKey", callParam.video);
            callInfo_.put("MtcCallInfoDisplayNameKey", callParam.displayName);
            callInfo_.put("MtcCallInfoUserDataKey", callParam.extraParam);
            callInfo_.put("MtcCallInfoTicketKey", callParam.ticket);
            // The peer's user id is first turned into a user URI by MtcEngine. A return of
            // ZMAXUINT means no call was created.
            long callId = MtcCall.Mtc_CallJ(MtcEngine.userIdToUserUri(callParam.userId), 0, callInfo_.toString());
            if (callId != ZMAXUINT) {
                // On success the result carries the new call id and the name the native layer
                // reports for that call.
                String originUserId = MtcCall.Mtc_CallGetName(callId);
                return new JCResult(true, callId, originUserId);
            }
            return new JCResult(false);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JCResult(false);
        }
    }

    JCResult term(JCCallParam.Term termParam) {
        // Both callId and reason are narrowed to int; ZOK maps to success and any other status to
        // failure.
        int result = MtcCall.Mtc_CallTerm((int) termParam.callId, (int) termParam.reason,
                termParam.desc);
        if (result == ZOK) {
            return new JCResult(true);
        } else {
            return new JCResult(false);
        }
    }

    JCResult answer(JCCallParam.Answer answerParam) {
        // The video flag comes from the parameter, while the second and third arguments are fixed
        // at 0 and true.
        int result = MtcCall.Mtc_CallAnswer((int) answerParam.callId, 0, true, answerParam.video);
        if (result == ZOK) {
            return new JCResult(true);
        } else {
            return new JCResult(false);
        }
    }

    JCResult sendDtmf(JCCallParam.SendDtmf sendDtmfParam) {
        int result = MtcCall.Mtc_CallDtmf((int) sendDtmfParam.callId, sendDtmfParam.iDtmfType, sendDtmfParam.bInBand);
        if (result == ZOK) {
            return new JCResult(true);
        } else {
            return new JCResult(false);
        }
    }

    JCResult callMedia(JCCallParam.CallMedia callMediaParam) {
        // result starts as ZFAILED, so a type with no branch, such as 3, or a JSON error in the
        // type 6 branch yields a failed JCResult.
        int result = ZFAILED;
        // 0 camera, 1 mic, 2 speaker, 4 video send, 5 audio net record, 6 video net record
        if (callMediaParam.type == 0) {
            if (callMediaParam.enable) {
                // Enabling passes optionalValue to the attach call; disabling needs only the call
                // id.
                result = MtcCall.Mtc_CallCameraAttach((int) callMediaParam.callId, callMediaParam.optionalValue);
            } else {
                result = MtcCall.Mtc_CallCameraDetach((int) callMediaParam.callId);
            }
        } else if (callMediaParam.type == 1) {
            // For mic and speaker the enable flag is passed straight through as the mute argument.
            result = MtcCall.Mtc_CallSetMicMute((int) callMediaParam.callId, callMediaParam.enable);
        } else if (callMediaParam.type == 2) {
            result = MtcCall.Mtc_CallSetSpkMute((int) callMediaParam.callId, callMediaParam.enable);
        } else if (callMediaParam.type == 4) {
            // Sending is switched by choosing one of two fixed constants according to enable.
            result = MtcCall.Mtc_CallVideoSetSend((int) callMediaParam.callId, callMediaParam.enable ?
                    1852992876L : 1668245094L);
        } else if (callMediaParam.type == 5) {
            if (callMediaParam.enable) {
                // Recording starts with optionalValue and a third argument fixed at 2.
                result = MtcCall.Mtc_CallRecCallStart((int) callMediaParam.callId, callMediaParam.optionalValue,
                        (short) 2);
            } else {
                result = MtcCall.Mtc_CallRecCallStop((int) callMediaParam.callId);
            }
        } else if (callMediaParam.type == 6) {
            try {
                JSONObject recordOptionJSON = new JSONObject();
                // These options are the same for every video recording; only the record option key
                // below depends on the flags.
                recordOptionJSON.put("MtcMediaFileTypeKey", 12);
                recordOptionJSON.put("MtcMediaVideoQualityKey", 2);
                recordOptionJSON.put("MtcMediaVideoFillModeKey", 0);
                recordOptionJSON.put("MtcMediaVideoFrameRateKey", 30);

                if (callMediaParam.remote) {
                    // The received-video branch uses 4 when bothAudio is set and 3 otherwise; the
                    // sent-video branch uses 4 or 2, so the two differ only when bothAudio is
                    // false.
                    recordOptionJSON.put("MtcMediaVideoRecordOptionKey", callMediaParam.bothAudio ? 4 : 3);
                    if (callMediaParam.enable) {
                        // Width, height and the option JSON are used only to start; stopping needs
                        // just the call id.
                        result = MtcCall.Mtc_CallRecRecvVideoStart((int) callMediaParam.callId, callMediaParam.optionalValue, callMediaParam.videoRecordWidth,
                                callMediaParam.videoRecordHeight, recordOptionJSON.toString());
                    } else {
                        result = MtcCall.Mtc_CallRecRecvVideoStop((int) callMediaParam.callId);
                    }
                } else {
                    recordOptionJSON.put("MtcMediaVideoRecordOptionKey", callMediaParam.bothAudio ? 4 : 2);
                    if (callMediaParam.enable) {
                        result = MtcCall.Mtc_CallRecSendVideoStart((int) callMediaParam.callId, callMediaParam.optionalValue, callMediaParam.videoRecordWidth, callMediaParam.videoRecordHeight,
                                recordOptionJSON.toString());
                    } else {
                        result = MtcCall.Mtc_CallRecSendVideoStop((int) callMediaParam.callId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (result == ZOK) {
            return new JCResult(true);
        } else {
            return new JCResult(false);
        }
    }

    JCResult callMessage(JCCallParam.CallMessage callMessageParam) {
        // Sends content as in-call info; unlike callStreamData, messageType is not used.
        int result = MtcCall.Mtc_CallInfo((int) callMessageParam.callId, callMessageParam.content);
        return new JCResult(result == ZOK);
    }


    JCResult callStreamData(JCCallParam.CallMessage callMessageParam) {
        // Forwards content with its messageType; the second argument is fixed at true.
        int result = MtcCall.Mtc_CallSendStreamData((int) callMessageParam.callId, true, callMessageParam.messageType, callMessageParam.content);

        return new JCResult(result == ZOK);
    }

    JCResult fetchCalls(JCCallParam.CallFetch callFetchParam) {
        // The fetch parameter is not read; the result reports only whether the missed-call query
        // was accepted, not any call data.
        int result = MtcCallExt.Mtc_CallQueryMissed();
        return new JCResult(result == ZOK);
    }

    JCResult callStatistics(JCCallParam.CallStatistics callStatisticsParam) {
        try {
            // Audio, video and Mtp statistics are stored as the native JSON strings themselves,
            // not parsed, and an empty or null reply is stored as an empty string.
            JSONObject callStatistics_ = new JSONObject();
            String audioStatJson = MtcCall.Mtc_CallGetAudioStat((int) callStatisticsParam.callId);
            callStatistics_.put("Audio", TextUtils.isEmpty(audioStatJson) ? "" : audioStatJson);
            String videoStatJson = MtcCall.Mtc_CallGetVideoStat((int) callStatisticsParam.callId);
            callStatistics_.put("Video", TextUtils.isEmpty(videoStatJson) ? "" : videoStatJson);
            String mptStatJson = MtcCall.Mtc_CallGetMptStat((int) callStatisticsParam.callId);
            callStatistics_.put("Mtp", TextUtils.isEmpty(mptStatJson) ? "" : mptStatJson);
            return new JCResult(true, callStatistics_.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new JCResult(true, "");
        }
    }

}
