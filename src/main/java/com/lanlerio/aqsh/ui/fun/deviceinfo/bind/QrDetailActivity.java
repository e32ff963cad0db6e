/*
 * Screen behind the device/qrCode route; it only sets its title and inflates the QR detail layout.
 */
package com.lanlerio.aqsh.ui.fun.deviceinfo.bind;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

/**
 * Opened by the add-device form's detail button.
 */
@Router(value = {"device/qrCode"})
public class QrDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setTitleBarTitle(R.string.qr_reg_code);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_act_qr_detail;
    }
}
