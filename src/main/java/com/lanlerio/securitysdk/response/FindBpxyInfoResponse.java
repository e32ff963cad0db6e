/*
 * Response carrying a list of blood-pressure readings, each with an id, a device id, both pressure
 * values and its creation time.
 */
package com.lanlerio.securitysdk.response;

import java.util.Date;
import java.util.List;

public class FindBpxyInfoResponse extends BaseResponse {

    public List<PcpPdp> data;

    public class PcpPdp {
        //主键id
        public long id;
        //收表ID
        public String device_info_id;
        //舒张压
        public int pdp;
        //收缩压
        public int pcp;
        //创建时间
        public Date createtime;
    }
}
