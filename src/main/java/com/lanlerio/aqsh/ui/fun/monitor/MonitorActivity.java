package com.lanlerio.aqsh.ui.fun.monitor;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

import app.api.client.cmd.CommandBuilder;

/**
 * 功能：监听.
 *
 */
@Router("device/monitor")
public class MonitorActivity extends BaseActivity<MonitorAction> implements MonitorView,View.OnClickListener {

    private EditText phoneInput;

    @Override
    public MonitorAction getAction() {
        return new MonitorPresenter(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.setting_voice_listener);
    }

    @Override
    protected void initViews() {
        super.initViews();

        phoneInput = (EditText) findViewById(R.id.act_call_phone_ed_phone);
        phoneInput.setHint(R.string.monitor_phone_tip);

        final TextView submitView = (TextView)findViewById(R.id.act_call_phone_tv_submit);
        submitView.setText(R.string.btn_ok_monitor);
        submitView.setOnClickListener(this);

        // Prefills the input with the center number cached for the current device.
        Setting setting = HomeSettingCache.getInstance().getSetting(getApp().getCurrentDevice().did);
        phoneInput.setText(setting.centerNumber);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.act_call_phone_tv_submit:
                // An empty field and a badly formatted number get different errors. Only a trimmed
                // mobile number builds and sends the command.
                final String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    phoneInput.setError(getContext().getString(R.string.no_empty));
                } else {
                    if(!StringUtils.isMobileNumber(phone)){
                        phoneInput.setError(getContext().getString(R.string.error_format));
                    }else {
                        // Clears any stale error before sending.
                        phoneInput.setError(null);
                        // The command targets the current device's did and carries the entered
                        // phone.
                        String command = CommandBuilder.buildMonitorCommand(getApp().getCurrentDevice().did, phone);
                        mAction.sendVoiceListener(command);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_call_phone;
    }
}
