/*
 * Shows the screen reached after a successful sign-up, which sets the same application login
 * status as the sign-up screen. It has two exits, and each finishes this activity before opening
 * another route. OK opens the device binding route with PARAM set to the text "102" and PARAM3 set
 * to true. Cancel opens the login route.
 */
package com.lanlerio.aqsh.ui.fun.register;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

@Router("account/signUpSuccess")
public class SignUpSuccessActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.login_act_sign_up_success;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AQSHApplication.getInstance().setLoginStatus(-1001);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去绑定设备
                finish();
                LogHelper.info("---------开始绑定设备---------");
                DeepLinkBuilder builder = DeepLinkBuilder.create();
                builder.setPath("device/bind");
                builder.addParam("PARAM", String.valueOf(102));
                builder.addParam("PARAM3", Boolean.TRUE);
                open(builder.build());
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes to login rather than back, because the sign-up screen already
                // finished itself after opening this one.
                finish();
                open("SecurityGuard://login");
            }
        });
    }
}
