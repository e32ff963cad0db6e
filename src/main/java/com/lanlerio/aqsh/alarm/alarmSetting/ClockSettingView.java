/*
 * Callback the presenter uses to tell the screen a clock was saved.
 */
package com.lanlerio.aqsh.alarm.alarmSetting;

import com.lanlerio.aqsh.data.entity.Clock;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface ClockSettingView extends ActivityNavigator {
    void onClockSaved(Clock clock, int clock_slot);
}
