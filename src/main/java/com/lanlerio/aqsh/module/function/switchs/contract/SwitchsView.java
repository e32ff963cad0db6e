package com.lanlerio.aqsh.module.function.switchs.contract;

import com.lanlerio.aqsh.data.entity.DeviceSwitch;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.ui.common.core.CoreView;

import java.util.List;

/**
 * The feature switch screen. onSwitchStatusLoaded gets null when the statuses could not be read.
 */
public interface SwitchsView extends CoreView {

    void onSwitchStatusLoaded(List<DeviceSwitch> settings);

    void onSettingLoaded(Setting setting);

    void onError(Throwable e);
}
