/*
 * Callbacks through which the temperature action delivers records, with their load type, and the
 * display format.
 */
package com.lanlerio.aqsh.temp.tempOriginal;

import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.ui.common.core.CoreView;

import java.util.List;

public interface TemperatureView extends CoreView
{
    void showTempRecords(List<TempEntry> temps,int type);

    void setTempFormat(int format);
}
