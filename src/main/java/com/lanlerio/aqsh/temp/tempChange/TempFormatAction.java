/*
 * Contract the format-change screen uses to persist the temperature unit the user picked.
 */
package com.lanlerio.aqsh.temp.tempChange;

import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface TempFormatAction extends ActionLifecycle {
	void saveTempFormat(TempEntry entry);
}
