package com.lanlerio.aqsh.module.function.trail;

import android.widget.CheckBox;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

/**
 * The trail screen: the time window to load (server time, yyyy-MM-dd HH:mm) and whether
 * base-station fixes are wanted.
 */
public interface TrailView extends ActivityNavigator {

    CheckBox getBaseStationCheckBox();

    boolean isBaseStationChecked();

    String getBeginTime();

    String getEndTime();
}
