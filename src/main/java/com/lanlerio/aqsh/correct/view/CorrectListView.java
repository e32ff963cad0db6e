/*
 * Screen callback that receives the correction list; CorrectListPresenter passes null when the
 * server query fails.
 */
package com.lanlerio.aqsh.correct.view;

import com.lanlerio.aqsh.data.entity.CorrectEntry;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

import java.util.List;

public interface CorrectListView extends ActivityNavigator {

    void showCorrectList(List<CorrectEntry> correctEntries);
}
