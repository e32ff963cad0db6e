/*
 * Presenter operations for loading a device's stored profile mode and for sending it a new mode.
 */
package com.lanlerio.aqsh.profile;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface ProfileAction extends ActionLifecycle {

    void loadProfileMode(Device device);

    void saveProfileMode(Device device, int mode);

}
