/*
 * Presenter contract for starting a device bind, tied to the action lifecycle.
 */
package com.lanlerio.aqsh.device.bind.view;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface DeviceBindView extends ActionLifecycle {
    void bindDevice(int type, String code, String deviceId, String nickname, String phone);
}
