package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.bean.Record;
import java.util.List;

/**
 * Positions of a watch between two times (v2_findPositionRecordByOneday).
 */
public class PositionRecordResponse extends BaseResponse {
    public List<Record> data;
}
