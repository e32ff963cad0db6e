/*
 * Presenter contract for the temperature alarm screen: loads a device's alarm settings and submits
 * edits.
 */
package com.lanlerio.aqsh.temp.tempAlarm;

import com.lanlerio.aqsh.data.entity.BTExceptionAlarmEntry;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface TempExceptionAlarmAction extends ActionLifecycle {
    void loadAlarm(String did);

    void updateAlarm(BTExceptionAlarmEntry entry);
}
