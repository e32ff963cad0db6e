package com.lanlerio.securitysdk.response;

/**
 * Reply of the video-call endpoints (ry_*): code 200 OK, the token or text in msg.
 */
public class RYBaseResponse extends BaseCmdResponse {

}
