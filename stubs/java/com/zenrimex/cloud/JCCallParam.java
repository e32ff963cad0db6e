// Stand-in for the JC SDK's JCCallParam (com.zenrimex.cloud): the parameter holders the SDK's call
// module hands to the project's MtcCallEngine, one per request, with the fields the engine reads.
package com.zenrimex.cloud;

class JCCallParam {

    static class Call {
        String userId;
        boolean video;
        String displayName;
        String extraParam;
        String ticket;
    }

    static class Term {
        long callId;
        int reason;
        String desc;
    }

    static class Answer {
        long callId;
        boolean video;
    }

    static class SendDtmf {
        long callId;
        int iDtmfType;
        boolean bInBand;
    }

    /** type: 0 camera, 1 mic mute, 2 speaker mute, 4 video send, 5 audio record, 6 video record. */
    static class CallMedia {
        long callId;
        int type;
        boolean enable;
        String optionalValue;
        boolean remote;
        boolean bothAudio;
        int videoRecordWidth;
        int videoRecordHeight;
    }

    static class CallMessage {
        long callId;
        String messageType;
        String content;
    }

    static class CallFetch {
    }

    static class CallStatistics {
        long callId;
    }
}
