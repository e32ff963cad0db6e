/*
 * Callback through which the presenter hands loaded alarm settings, cached or fetched, to the
 * screen.
 */
package com.lanlerio.aqsh.temp.tempAlarm;

import com.lanlerio.aqsh.data.entity.BTExceptionAlarmEntry;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface TempExceptionAlarmView extends ActivityNavigator {
    void showAlarm(BTExceptionAlarmEntry alarm);
}
