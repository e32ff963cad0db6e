/*
 * Contract the night mode screen calls on its presenter: one call reads the device's switch
 * states, the other writes every switch together with the night mode flag.
 */
package com.lanlerio.aqsh.activity.nightmode;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.module.setting.switches.model.SwitchItem;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

import java.util.List;

public interface NightModeAction extends ActionLifecycle {

    /**
     * 更新全部开关状态
     *
     * @param nightMode   总状态,是否处于夜间模式
     */
    void updateSwitches(String nightMode, List<SwitchItem> switchItems);

    /**
     * 加载当前开关状态
     */
    void loadSwitches(Device device);

}
