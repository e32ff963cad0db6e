/*
 * Presenter contract for health screens: lifecycle callbacks plus receiving the device to show.
 */
package com.lanlerio.aqsh.ui.fun.health;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface HealthAction extends ActionLifecycle {
    void loadDevice(Device device);
}
