/*
 * Screen side of device binding: it shows device info, supplies the did used for the phone event,
 * and receives the bind response and completion.
 */
package com.lanlerio.aqsh.device.bind.view;

import com.lanlerio.securitysdk.response.AddDeviceResponse;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface DeviceAddView extends ActivityNavigator {
    void showDeviceInfo(int type, int status, String did, String sex, String nickName, String device_model_id);

    String getDid();

    void onDeviceAdded(AddDeviceResponse addDeviceResponse, String deviceId, String nickname, String phone);

    void onBindCompleted();
}
