/*
 * View contract for the call-phone screen; adds nothing to ActivityNavigator.
 */
package com.lanlerio.aqsh.callPhone;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface CallPhoneView extends ActivityNavigator {
}
