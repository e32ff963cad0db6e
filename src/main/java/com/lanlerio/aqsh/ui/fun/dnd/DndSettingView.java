/*
 * View contract for the do-not-disturb presenter; it adds showSetting to ActivityNavigator for
 * showing a loaded or saved setting.
 */
package com.lanlerio.aqsh.ui.fun.dnd;

import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface DndSettingView extends ActivityNavigator {

	void showSetting(Setting setting);
}
