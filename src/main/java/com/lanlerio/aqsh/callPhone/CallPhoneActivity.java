/*
 * Screen for entering a phone number for the current device and calling it. onCreate prefills the
 * field from HomeSettingCache by the device did. The submit button validates the trimmed input,
 * asks the presenter to save it for the device, and dials at once.
 */
package com.lanlerio.aqsh.callPhone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.sekyo.R;

@Router("device/callPhone")
public class CallPhoneActivity extends BaseActivity<CallPhoneContract> implements CallPhoneView, View.OnClickListener {

    private EditText phoneEdit;

    @Override
    public CallPhoneContract getAction() {
        return new CallPhonePresenter(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.main_home_call_phone);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.act_call_phone_tv_submit) {
            // Trimming makes a whitespace-only entry count as empty.
            String phone = phoneEdit.getText().toString().trim();
            // 判断号码输入是否为空
            if (TextUtils.isEmpty(phone)) {
                showShortToast(R.string.no_empty);
                return;
            }
            // 判断 号码格式是否符合规范
            if (!TextUtils.isEmpty(phone)) {
                // The phone pattern is read from a string resource on each submit.
                if (!phone.matches(getString(R.string.reg_phone))) {//检测手机
                    showShortToast(R.string.error_format);
                    return;
                }
            }
            // 更新设备号码
            mAction.updatePhone(getApp().getCurrentDevice(), phone);
            // Dialing does not wait for the save; the presenter updates the cache only after the
            // server reports success.
            AppUtils.callPhone(getContext(), phone);

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        phoneEdit = (EditText) findViewById(R.id.act_call_phone_ed_phone);
        findViewById(R.id.act_call_phone_tv_submit).setOnClickListener(this);

        // A null or empty cached value leaves the field blank.
        String phone = HomeSettingCache.getInstance().getValue(getApp().getCurrentDevice().did);
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            // Puts the cursor after the prefilled number.
            phoneEdit.setSelection(phone.length());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_call_phone;
    }
}
