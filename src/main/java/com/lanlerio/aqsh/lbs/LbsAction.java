/*
 * Operations the LBS screen asks of its presenter: load the current state and change it.
 */
package com.lanlerio.aqsh.lbs;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface LbsAction extends ActionLifecycle {
    void loadLbsSetting();

    void updateLbsSwitch(boolean lbsBoolean);
}
