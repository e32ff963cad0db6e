/*
 * Operations the measurement screen drives: local paging, server refresh, remote measure orders
 * with polling, and loading the saved unit.
 */
package com.lanlerio.aqsh.temp.tempMeasure;

import com.lanlerio.aqsh.ui.common.core.SwipeRefreshCallback;

public interface TempMeasureAction extends SwipeRefreshCallback {
	void loadRecords(boolean firstTime, String oldestRecordTime);

	void sendRemoteMeasureOrder(String newestTime);

	void loadTempFormat();

	void findRecordsByDate(String startTime);

	void stopPolling();
}
