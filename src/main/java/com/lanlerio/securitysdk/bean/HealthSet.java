package com.lanlerio.securitysdk.bean;

/**
 * 功能 健康模块
 */
public class HealthSet {
    //0x01-关闭
    public static byte CLOSE = 1;
    //0x02-开启
    public static byte OPEN = 2;

    /**
     * sleepopen and stepopen use CLOSE (1) and OPEN (2), not 0 and 1.
     */
    public long id;
    //体重
    public int weight;
    //步数目标
    public int stepover;
    //睡眠提醒
    public byte sleepopen;
    //睡眠提醒时间
    public String sleeptime;
    //心率间隔
    public int bpmrate;
    //步数监测开关
    public byte stepopen;
    //步数监测时间
    public String steptime1;
    //步数监测时间
    public String steptime2;
    //步数监测时间
    public String steptime3;
}
