/*
 * View side of the "me" screen: receives whether the online ad banner is shown.
 */
package com.lanlerio.aqsh.main.me;

import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;

public interface MeView extends FragmentNavigator {
    void showAdBanner(boolean isShowOnlineAdv);
}
