package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.CorrectEntry;
import java.util.List;

/**
 * Position corrections of a watch (wzjz_findPositionCorrectInfo).
 */
public class PositionCorrectResponse extends BaseResponse {
    public List<CorrectEntry> data;
}
