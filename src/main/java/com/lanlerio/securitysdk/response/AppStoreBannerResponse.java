package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.AppActInfoEntry;

import java.util.List;

/**
 * The promotions of the app store (push_watch_activi_find), each for one app.
 */
public class AppStoreBannerResponse extends BaseResponse {
    public List<AppActInfoEntry> data;
}
