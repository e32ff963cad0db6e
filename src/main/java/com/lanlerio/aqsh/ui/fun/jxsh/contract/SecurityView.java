/*
 * View contract that receives a device's entry list and a single alarm to show, which
 * SecurityGuardFragment accepts as null.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;

import java.util.List;

public interface SecurityView extends FragmentNavigator {
    void showEntries(List<JxshEntry> entries);

    void showAlarm(AlarmInfo info);
}
