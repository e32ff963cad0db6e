/*
 * Presenter operations that send a remote power-on, factory-reset or shutdown command to a device.
 */
package com.lanlerio.aqsh.remoteshutdown;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface RemoteShutdownAction extends ActionLifecycle {

    void remoteOpen(Device device);

    void factoryDefault(Device device);

    void remoteShutdown(Device device);

}
