/*
 * Default health presenter that binds to a HealthView and accepts a device in loadDevice without
 * acting on it.
 */
package com.lanlerio.aqsh.ui.fun.health;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;

public class BaseHealthPresenter<T extends HealthView> extends BaseAction<T> implements HealthAction {
    public BaseHealthPresenter(T view) {
        super(view);
    }

    @Override
    public void loadDevice(Device device) {

    }
}
