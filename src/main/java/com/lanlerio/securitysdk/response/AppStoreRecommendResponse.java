package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.AppInfoModel;
import java.util.List;

/**
 * Recommended apps of the watch app store (ds_app_find_config).
 */
public class AppStoreRecommendResponse extends BaseResponse {
    public List<AppInfoModel> data;
}
