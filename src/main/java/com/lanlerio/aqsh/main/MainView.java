/*
 * Main screen view that can also prompt the user for face unlock.
 */
package com.lanlerio.aqsh.main;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface MainView extends ActivityNavigator {
    public void promptFaceUnlock();
}
