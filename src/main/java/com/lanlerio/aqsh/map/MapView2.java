/*
 * View side of the map presenter. It receives either a map of positions keyed by device id for all
 * devices, or one position for the selected device, and it reports which device is selected.
 */
package com.lanlerio.aqsh.map;

import androidx.annotation.NonNull;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

import java.util.Map;

public interface MapView2 extends ActivityNavigator {
    /**
     * 显示所有设备位置
     * @param positionMap 位置信息索引
     */
    void showPositions(@NonNull Map<String, DevicePosition> positionMap);

    /**
     * 显示当前选择设备的位置
     * @param position 位置信息
     */
    void showPosition(DevicePosition position);

    String getSelectedDeviceId();

    Device getSelectedDevice();
}
