/*
 * Pairs a setting type code with the string resource id used as a settings row's title.
 */
package com.lanlerio.aqsh.temp.tempSetting;

public class SettingItem2
{
    //1:自动体温检测 2:定时体温检测 3:体温异常报警 4：体温温度单位
    public int type;
    public int titleRes;

    public SettingItem2(int type, int titleRes)
    {
        this.type = type;
        this.titleRes = titleRes;
    }
}
