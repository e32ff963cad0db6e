/*
 * Settings screen actions: store the chosen temperature unit and load measurement settings.
 */
package com.lanlerio.aqsh.temp.tempSetting;

import com.lanlerio.aqsh.ui.common.core.SwipeRefreshCallback;

public interface TempSettingAction extends SwipeRefreshCallback
{
    void saveTempFormat(int format);

    void loadSettings();
}
