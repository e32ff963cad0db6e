/*
 * Callbacks through which the SOS presenter reports a save response and the IMEI that controls the
 * high-service button.
 */
package com.lanlerio.aqsh.sos;

import com.lanlerio.aqsh.helper.base.request.common.BaseView;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;
import com.lanlerio.securitysdk.response.BaseResponse;

public interface SosView extends ActivityNavigator, BaseView {

    void showResponse(BaseResponse baseResponse);

    void showDeviceId(String deviceId);
}
