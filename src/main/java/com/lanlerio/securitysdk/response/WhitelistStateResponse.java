package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Whether a watch refuses calls from numbers not in its lists (findDidRefusePhoneSetInfo).
 */
public class WhitelistStateResponse extends BaseResponse {
    public List<State> data;

    public static class State {
        public String did;
        public int open;
    }
}
