/*
 * View contract that adds a single UI refresh call to navigation.
 */
package com.lanlerio.aqsh.api;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface RefreshView extends ActivityNavigator {
    void refreshUI();
}
