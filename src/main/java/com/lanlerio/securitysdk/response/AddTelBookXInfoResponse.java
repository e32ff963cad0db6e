package com.lanlerio.securitysdk.response;

/**
 * Reply of adding or changing a phone-book entry (v2_addTelbookXInfo / v2_modTelbookXInfo) or a voice reminder.
 */
public class AddTelBookXInfoResponse extends BaseResponse {
    /**
     * Slot the server gave the new phone-book entry.
     */
    public int snum;
}
