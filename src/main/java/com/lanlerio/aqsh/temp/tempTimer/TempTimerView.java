/*
 * Callbacks the presenter uses to show timer entries and to undo a rejected switch toggle on
 * screen.
 */
package com.lanlerio.aqsh.temp.tempTimer;

import com.lanlerio.aqsh.data.entity.BTTimerMeasureEntry;
import com.lanlerio.aqsh.ui.common.core.CommonView;

import java.util.List;

public interface TempTimerView extends CommonView {

    void toggleEntryOpen();

    void showEntries(List<BTTimerMeasureEntry> entries);

}
