/*
 * View callback the presenter uses to return saved auto-measure settings.
 */
package com.lanlerio.aqsh.temp.autoMeasure;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface AutoMeasureView extends ActivityNavigator {

    void returnResult(int enabled, int hours);
}
