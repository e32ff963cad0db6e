/*
 * Contract the map screen uses to load last known device positions, start or stop periodic
 * polling, and change a device's phone number.
 */
package com.lanlerio.aqsh.map;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface MapPresenter extends ActionLifecycle {

    /**
     * 查询所有设备最后的设备位置
     */
    void loadAllPositions();

    /**
     * 停止轮询
     */
    void stopCycledQuery();

    /**
     * 启动按设备轮询查询
     */
    void startCycledQuery();

    void loadMorePositions();

    void modifyDevicePhone(Device device, String info);
}
