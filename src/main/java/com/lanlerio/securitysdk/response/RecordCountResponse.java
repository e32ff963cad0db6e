package com.lanlerio.securitysdk.response;

/**
 * Count of new voice and photo messages of a watch (v2_get_audiorecord_count).
 */
public class RecordCountResponse extends BaseResponse {
    /**
     * New voice and photo messages after the given ids.
     */
    public int count;
    public int photocount;
}
