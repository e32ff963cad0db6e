/*
 * Action interface for saving a device's phone number, on top of the shared action lifecycle.
 */
package com.lanlerio.aqsh.callPhone;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface CallPhoneContract extends ActionLifecycle {

    public void updatePhone(Device device, String phone);
}
