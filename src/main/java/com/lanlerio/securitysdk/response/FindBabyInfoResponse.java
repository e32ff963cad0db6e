package com.lanlerio.securitysdk.response;

import java.util.List;

/**
 * Profile of the child wearing a watch (v2_findBadyInfo). status 2: no profile yet.
 */
public class FindBabyInfoResponse extends BaseResponse {
    public List<BabyInfo> data;

    public static class BabyInfo {
        public long id;
        public String did;
        public String name;
        public String path;
        public String upload_time;

        public com.lanlerio.aqsh.data.entity.BabyInfo parseBabyInfo() {
            com.lanlerio.aqsh.data.entity.BabyInfo babyInfo = new com.lanlerio.aqsh.data.entity.BabyInfo();
            babyInfo.babyInfoId = id;
            babyInfo.did = did;
            babyInfo.name = name;
            babyInfo.path = path;
            babyInfo.upload_time = upload_time;
            return babyInfo;
        }
    }
}
