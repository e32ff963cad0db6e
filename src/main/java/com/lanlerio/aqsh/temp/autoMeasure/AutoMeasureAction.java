/*
 * Presenter contract that submits the auto-measure switch state and hour interval.
 */
package com.lanlerio.aqsh.temp.autoMeasure;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface AutoMeasureAction extends ActionLifecycle {
    void setHours(int open, int hours);
}
