/*
 * Callback through which the profile presenter delivers the stored mode config, which may be null,
 * to its screen.
 */
package com.lanlerio.aqsh.profile;

import com.lanlerio.aqsh.data.entity.DeviceConfig;
import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface ProfileView extends CoreView {

    void onConfigLoaded(DeviceConfig config);

}
