/*
 * Callbacks the presenter uses to push switch states, results and rollbacks back to the night mode
 * screen.
 */
package com.lanlerio.aqsh.activity.nightmode;

import com.lanlerio.aqsh.data.entity.DeviceSwitch;
import com.lanlerio.aqsh.ui.common.core.CoreView;

import java.util.List;

public interface NightModeView extends CoreView {

    void setSwitchChecked(int status);

    void restoreSwitch();

    void showSwitches(List<DeviceSwitch> switches);

    void onSetSuccess();
}
