package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.AppInfoModel;

/**
 * One app of the watch app store with its categories (ds_findDsOneAppInfoDetail).
 */
public class AppDetailResponse extends BaseResponse {
    public AppInfoModel data;
}
