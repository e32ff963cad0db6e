/*
 * Requests from the temperature history screen: load the display format, fresh records from the
 * server, or cached records.
 */
package com.lanlerio.aqsh.temp.tempOriginal;

import com.lanlerio.aqsh.ui.common.core.SwipeRefreshCallback;

public interface TemperatureAction extends SwipeRefreshCallback
{
    void loadTempFormat();

    void loadTempRecords(String did, int type, String date);

    void loadCachedRecords(String did, int type);
}
