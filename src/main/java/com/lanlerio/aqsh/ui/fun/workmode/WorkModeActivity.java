package com.lanlerio.aqsh.ui.fun.workmode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

/**
 * The watch's work mode: how often it reports its position (Setting.upinterval, in seconds),
 * shown and typed in minutes.
 */
@Router("device/workmode")
public class WorkModeActivity extends BaseActivity<WorkModePresenter> {
    private EditText intervalEdit;
    private Setting setting;

    @Override
    public WorkModePresenter getAction() {
        return new WorkModePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_workmode;
    }

    @Override
    protected void initViews() {
        super.initViews();
        intervalEdit = (EditText) findViewById(R.id.et_interval);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.setting_workmode);
        mAction.loadSetting(getApp().getCurrentDevice());
    }

    public void showSetting(Setting setting) {
        this.setting = setting;
        if (setting != null && setting.upinterval > 0) {
            intervalEdit.setText(String.valueOf(Math.max(1, setting.upinterval / 60)));
        }
    }

    private void save() {
        String text = intervalEdit.getText().toString().trim();
        int minutes = TextUtils.isDigitsOnly(text) && !text.isEmpty() && text.length() < 5 ? Integer.parseInt(text) : 0;
        if (minutes < 1) {
            intervalEdit.setError(getString(R.string.workmode_interval_error));
            return;
        }
        mAction.saveInterval(getApp().getCurrentDevice(), setting, minutes * 60);
    }
}
