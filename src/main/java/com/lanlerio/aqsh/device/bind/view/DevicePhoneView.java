/*
 * Presenter contract for starting a device phone lookup by string.
 */
package com.lanlerio.aqsh.device.bind.view;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface DevicePhoneView extends ActionLifecycle {
    void queryDevicePhone(String phone);
}
