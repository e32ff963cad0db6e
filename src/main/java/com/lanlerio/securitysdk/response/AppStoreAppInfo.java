package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.AppInfoModel;
import java.util.List;

/**
 * The apps of the watch app store, all or of one category (ds_findDsAppInfo), with the watch's
 * storage: ROM and RAM used and total, in MB.
 */
public class AppStoreAppInfo extends BaseResponse {
    public List<AppInfoModel> data;
    public String rom_used;
    public String rom_total;
    public String ram_used;
    public String ram_total;
}
