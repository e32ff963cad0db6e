/*
 * Callbacks for the correction-detail screen: show a looked-up entry, which may be null, and react
 * after a save.
 */
package com.lanlerio.aqsh.correct.view;

import com.lanlerio.aqsh.data.entity.CorrectEntry;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface CorrectInfoView extends ActivityNavigator {

    void showCorrectInfo(CorrectEntry entry);

    void onCorrectSaved();
}
