package com.lanlerio.securitysdk.response;

/**
 * Reply to a command sent to the watch (v2_sendOrder): {"code":200}. 200 or 602 = sent,
 * 600/601 = watch offline, 605/607 = session expired, anything else = send failed.
 * Extends BaseResponse so the status-based subscribers accept it too.
 */
public class BaseCmdResponse extends BaseResponse {
    public int code;

    @Override
    public String toString() {
        return "BaseCmdResponse{code=" + code + ", status=" + status + "}";
    }
}
