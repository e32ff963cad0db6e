package com.lanlerio.securitysdk.response;

/**
 * Reply of starting a video call (ry_startVcall): status 1 started, 2 watch offline, 3 busy.
 */
public class StartVCallResponse extends BaseResponse {
    /**
     * Start time of the call room, kept for the call screen.
     */
    public String start_time;
}
