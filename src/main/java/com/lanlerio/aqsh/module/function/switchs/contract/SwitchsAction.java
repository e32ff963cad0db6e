package com.lanlerio.aqsh.module.function.switchs.contract;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.module.setting.switches.model.SwitchItem;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

import java.util.List;

/**
 * Loads what the feature switch screen shows and saves the switches.
 */
public interface SwitchsAction extends ActionLifecycle {

    /** The setting stored on the phone. */
    void loadSetting(Device device);

    /** The switch statuses of the watch (v2_findDeviceSwitch). */
    void loadSwitchStatus(Device device);

    /** The server's setting, which carries the push switch the remove item shows. */
    void loadPushSetting(Device device);

    /** The watch's feature configuration, which decides the items the screen offers. */
    void loadDeviceInfo(Device device);

    /** Sends every item as "type-status," plus "10-mode,"; setting may be null. */
    void saveSwitches(Device device, List<SwitchItem> items, Setting setting, int mode);
}
