/*
 * Shows the night mode switch and its time window for the current device, and keeps an in-memory
 * list of per-feature switch items. The items are created in onCreate and filled from the server
 * on every resume. Tapping the switch sends all of them together with the night mode flag. A
 * rejected or failed update makes the presenter call restoreSwitch to undo the tap.
 */
package com.lanlerio.aqsh.activity.nightmode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceSwitch;
import com.lanlerio.aqsh.module.setting.switches.model.SwitchItem;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

@Router("nightmode")
public class NightModeActivity extends BaseActivity<NightModeAction> implements NightModeView {
    TextView titleView;
    TextView tipView;
    Switch nightSwitch;

    /**
     * Default window shown in the tip; initViews replaces both when the device's YJ_TIME holds a
     * "start+end" value.
     */
    private String startTime = "22:00";
    private String endTime = "06:00";

    private boolean nightModeEnabled;

    /**
     * 可以设置的开关列表。
     */
    private final List<SwitchItem> switchItems = new ArrayList<>();

    /**
     * 根据当前设备支持的功能，生成可以设置的开关列表。
     */
    private void loadSwitchItems() {
        // Each supported feature adds one item with its switch type code; a device that supports
        // none leaves the list empty, and an update then carries only the night mode entry.
        Device device = getApp().getCurrentDevice();

        if (DeviceFeatureChecks.isWxEnabled(device)) {
            switchItems.add(new SwitchItem(3, R.drawable.switchs_ic_wechat, R.string.switchs_wechat, true, 0));
        }

        if (DeviceFeatureChecks.isQqEnabled(device)) {
            switchItems.add(new SwitchItem(5, R.drawable.switchs_ic_qq, R.string.switchs_qq, true, 0));
        }

        if (DeviceFeatureChecks.isPhEnabled(device)) {
            switchItems.add(new SwitchItem(4, R.drawable.switchs_ic_call, R.string.switchs_call, true, 0));
        }

        if (DeviceFeatureChecks.isHtEnabled(device)) {
            switchItems.add(new SwitchItem(7, R.drawable.switchs_ic_hht, R.string.switchs_ht, true, 0));
        }

        if (DeviceFeatureChecks.isDlEnabled(device)) {
            // Like the item added below it, this one starts unchecked, and it is the only item
            // with a tip string.
            switchItems.add(new SwitchItem(6, R.drawable.switchs_ic_battery,
                    R.string.switchs_battery, false, R.string.switchs_battery_tip));
        }

        if (DeviceFeatureChecks.isDwEnabled(device)) {
            switchItems.add(new SwitchItem(8, R.drawable.switchs_ic_gps, R.string.switchs_gps, true, 0));
        }

        if (DeviceFeatureChecks.isJtEnabled(device)) {
            switchItems.add(new SwitchItem(9, R.drawable.app_switch_ic_auto_jt, R.string.app_auto_jt, false, 0));
        }
    }

    /**
     * 更新开关列表，供显示的时候使用。
     */
    private void applySwitchStatus(DeviceSwitch _switch) {
        for (SwitchItem item : switchItems) {
            // Status 1 means checked and any other value unchecked; server entries whose type
            // matches no item, such as the night mode type 10, leave the list untouched.
            if (item.type == _switch.type) {
                item.checked = _switch.status == 1;
            }
        }
    }

    @Override
    public void restoreSwitch() {
        //恢复开关
        nightSwitch.setChecked(!nightModeEnabled);
    }

    @Override
    public NightModeAction getAction() {
        return new NightModePresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.title_bar_title);
        tipView = findViewById(R.id.tv_tip);
        titleView.setText(R.string.night_mode);

        nightSwitch = findViewById(R.id.switch_night);
        nightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改状态
                nightModeEnabled = nightSwitch.isChecked();
                mAction.updateSwitches(nightModeEnabled ? "1" : "0", switchItems);
            }
        });

        findViewById(R.id.titleBarBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String timeFormat = getApp().getCurrentDevice().YJ_TIME;
        // A value of "1", an empty value or one without '+' keeps the defaults; otherwise
        // "2207+0957" gives start 22:07 and end 09:57.
        if (!TextUtils.isEmpty(timeFormat) && !"1".equals(timeFormat)
                && timeFormat.contains("+")) {

            startTime = NightModeTimeFormat.formatTime(timeFormat.substring(0, timeFormat.indexOf("+")));
            endTime = NightModeTimeFormat.formatTime(timeFormat.substring(timeFormat.indexOf("+") + 1, timeFormat.length()));
        }
        tipView.setText(getString(R.string.night_mode_tv, startTime, endTime));
    }

    @Override
    public void showSwitches(List<DeviceSwitch> switches) {
        // A null list, which the presenter passes when the query status is not 1, or an empty one
        // leaves every item as it was.
        if (switches == null || switches.isEmpty()) return;
        for (DeviceSwitch _switch : switches) {
            applySwitchStatus(_switch);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSwitchItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume re-syncs the items and the master switch with the server.
        mAction.loadSwitches(getApp().getCurrentDevice());
    }


    @Override
    public void onSetSuccess() {

    }

    @Override
    public void setSwitchChecked(int status) {
        nightSwitch.setChecked(status == 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_night_mode;
    }
}
