package com.lanlerio.securitysdk.response;

/**
 * Common part of every server reply, read by Gson: {"status":1,"message":"...","data":...}.
 * status 1 = OK; 0 busy, -1 other error, -2 parameter error, -3 sign error, -4 no permission;
 * 605/607 = session expired. Some endpoints put their text in "msg" instead of "message".
 */
public class BaseResponse {
    public int status;
    public String message;
    public String msg;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", message=" + (message != null ? message : msg) + "}";
    }
}
