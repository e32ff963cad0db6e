/*
 * Declares the save operation the clock setting screen calls with the edited clock, its slot and
 * the device's other clocks.
 */
package com.lanlerio.aqsh.alarm.alarmSetting;

import com.lanlerio.aqsh.data.entity.Clock;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

import java.util.List;

public interface ClockSettingAction extends ActionLifecycle {

    void saveClock(Clock clock, int clock_slot, List<Clock> others, long mClockIndex);
}
