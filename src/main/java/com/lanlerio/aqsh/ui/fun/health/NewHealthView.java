/*
 * Screen contract for the tabbed health activity, combining activity navigation with HealthView.
 */
package com.lanlerio.aqsh.ui.fun.health;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface NewHealthView extends ActivityNavigator, HealthView {
}
