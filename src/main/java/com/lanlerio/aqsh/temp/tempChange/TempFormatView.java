/*
 * Lets the presenter end the screen once the chosen unit is saved.
 */
package com.lanlerio.aqsh.temp.tempChange;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface TempFormatView extends ActivityNavigator {
	void finishActivity(int newUnit);
}
