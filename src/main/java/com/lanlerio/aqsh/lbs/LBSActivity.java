/*
 * Shows one switch for the current device's LBS setting. On creation it asks the presenter to load
 * the stored value. Each user toggle goes to the presenter, which calls setLbsSwitchChecked back
 * with the state to show.
 */
package com.lanlerio.aqsh.lbs;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

/**
 * <p/>
 * Activity for Setting LBS Status.
 * 打开和关闭LBS功能。
 * <p/>
 */
@Router("device/LBS")
public class LBSActivity extends BaseActivity<LbsAction> implements LbsView, CompoundButton.OnCheckedChangeListener {
    private Switch switchView;

    /**
     * True only while setLbsSwitchChecked is changing the switch, so that onCheckedChanged can
     * tell a change made in code from a user tap.
     */
    private boolean updatingFromModel = false;

    @Override
    public int getLayoutId() {
        return R.layout.act_lbs_switch;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchView = (Switch) findViewById(R.id.act_lbs_sw_change);
        switchView.setOnCheckedChangeListener(this);

        mAction.loadLbsSetting();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!updatingFromModel) {
            mAction.updateLbsSwitch(isChecked);
        }
    }

    @Override
    public void setLbsSwitchChecked(boolean isChecked) {
        // Without this guard, a change made here would reach onCheckedChanged and be sent back to
        // the presenter as a new update request.
        updatingFromModel = true;
        switchView.setChecked(isChecked);
        updatingFromModel = false;
    }

    @Override
    public LbsAction getAction() {
        return new LbsPresenter(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.trail_base_station_switch);
    }
}
