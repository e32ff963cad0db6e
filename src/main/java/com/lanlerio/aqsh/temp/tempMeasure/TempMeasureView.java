/*
 * Callbacks the measurement presenter uses to deliver records, the saved unit, and the end of a
 * remote measurement wait.
 */
package com.lanlerio.aqsh.temp.tempMeasure;

import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.ui.common.core.CommonView;

import java.util.List;

public interface TempMeasureView extends CommonView {
	void onMeasureTimeout();

	void onTempFormatLoaded(int tempFormat);

	void onRecordsLoaded(List<TempEntry> data, boolean isRefresh);
}
