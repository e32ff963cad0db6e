/*
 * Fragment-side callback that receives a device phone record, or null, for the queried id.
 */
package com.lanlerio.aqsh.device.bind.view;

import com.lanlerio.aqsh.data.entity.DevicePhone;
import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;

public interface DevicePhoneQueryView extends FragmentNavigator {
    void onDevicePhoneLoaded(String did, DevicePhone devicePhone);
}
