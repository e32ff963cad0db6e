package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.AppInfoModel;
import java.util.List;

/**
 * Categories of the watch app store (ds_findDsAppCategoryInfo).
 */
public class AppStoreClassfyResponse extends BaseResponse {
    public List<AppInfoModel.ClassfyLabel> data;
}
