/*
 * Presenter contract that starts loading a device's entries and its latest alarm as two separate
 * requests.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface SecurityPresenter extends ActionLifecycle {
    void loadEntries(Device device);

    void loadAlarms(Device device);
}
