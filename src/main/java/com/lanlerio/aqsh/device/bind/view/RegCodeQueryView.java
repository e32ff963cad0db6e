/*
 * Presenter contract for requesting a registration code for a given user and device.
 */
package com.lanlerio.aqsh.device.bind.view;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface RegCodeQueryView extends ActionLifecycle {
    void queryRegCode(User user, Device device);
}
