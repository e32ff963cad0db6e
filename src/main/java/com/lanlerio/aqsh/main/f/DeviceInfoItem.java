/*
 * Personal menu entry that shows the device QR code fragment as a dialog when executed, provided
 * it was built with a suitable activity context.
 */
package com.lanlerio.aqsh.main.f;

import android.content.Context;

import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.deviceinfo.fragment.DeviceQrCodeFragment;
import com.lanlerio.sekyo.R;

public class DeviceInfoItem extends MenuItem {

    public DeviceInfoItem(Context context) {
        super(context, R.string.device_info, R.drawable.icon_device_info);
    }

    @Override
    public void execute() {
        // Only a BaseActivity supplies the support fragment manager that the dialog needs; with
        // any other context, execute() silently does nothing.
        if (getContext() instanceof BaseActivity) {
            new DeviceQrCodeFragment().show(((BaseActivity)getContext()).getSupportFragmentManager(), null);
        }
    }
}
