package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * App-store settings of a watch (ds_findDidSetInfo); each switch "1" off, "2" on.
 */
public class AppStoreSetQueryResponse extends BaseResponse {
    public List<StoreSetting> data;

    public static class StoreSetting {
        public String did;
        public String up_open;
        public String flow_open;
        public String d_un_open;
    }
}
