package com.lanlerio.securitysdk.bean;

/**
 * 功能 心率记录 (one heart-rate reading of a watch, v2_findBpmInfo*)
 */
public class Bpm {
    //主键id
    public long id;
    //手表ID
    public String device_info_id;
    //心率
    public int bpm;
    //创建时间 "yyyy-MM-dd HH:mm:ss"
    public String createtime;
}
