package com.lanlerio.aqsh.view.extra;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * Lifecycle-bound contract that receives the current Device together with its did.
 */
public interface DeviceView extends ActionLifecycle {
    /**
     * 显示设备
     *
     * @param device {@link Device} 当前设备信息
     * @param did    {@link String} 设备did
     */
    void showDevice(Device device, String did);
}
