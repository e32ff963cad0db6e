package com.lanlerio.securitysdk.response;

/**
 * Picture check code for registering (createImgCheckCodeInfo).
 */
public class CreateImgCheckCodeInfoResponse extends BaseResponse {
    /**
     * Key of the picture code, sent back with the code the user typed.
     */
    public String uid;
    /**
     * The picture, Base64.
     */
    public String img_pic;
}
