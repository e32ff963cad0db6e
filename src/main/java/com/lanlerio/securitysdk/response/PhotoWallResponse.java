package com.lanlerio.securitysdk.response;

import com.lanlerio.aqsh.data.entity.Photo;
import java.util.List;

/**
 * Photos a watch took (v2_findPictrueDoorInfo).
 */
public class PhotoWallResponse extends BaseResponse {
    public List<Photo> data;
}
