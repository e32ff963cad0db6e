/*
 * Contract the timer list screen uses to ask its presenter to load saved timer entries and save
 * one entry.
 */
package com.lanlerio.aqsh.temp.tempTimer;

import com.lanlerio.aqsh.data.entity.BTTimerMeasureEntry;
import com.lanlerio.aqsh.ui.common.core.SwipeRefreshCallback;

public interface TempTimerAction extends SwipeRefreshCallback {

    void saveEntry(BTTimerMeasureEntry entry, boolean revertToggleOnReject);

    void loadEntries();

}
