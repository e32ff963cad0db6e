/*
 * Lets the settings action deliver the automatic measurement open flag and hours to the screen.
 */
package com.lanlerio.aqsh.temp.tempSetting;

import com.lanlerio.aqsh.ui.common.core.CommonView;

public interface TempSettingView extends CommonView
{
    void onBodyTempSetInfo(int open, int hours);
}
