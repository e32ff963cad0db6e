/*
 * The view side of the LBS screen; the presenter sets its switch through it.
 */
package com.lanlerio.aqsh.lbs;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface LbsView extends ActivityNavigator {
    void setLbsSwitchChecked(boolean isChecked);
}
