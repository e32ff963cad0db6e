/*
 * A screen that lists APN entries or shows an error for a given model string.
 */
package com.lanlerio.aqsh.view;

import com.lanlerio.aqsh.data.entity.ApnEntry;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

import java.util.List;

public interface ApnView extends ActivityNavigator {
    void showApnList(List<ApnEntry> apnList);

    void showApnError(String apnModel);
}
