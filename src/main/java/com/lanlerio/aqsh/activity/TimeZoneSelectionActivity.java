/*
 * Time-zone picker reached through "setting/timezone". It gives the zone list and a summer-season
 * switch to a TimeZonePresenter, and the confirm button calls the presenter's confirm(). The
 * summer-season row is shown only when DeviceFeatureChecks.hasSt is true for the app's current
 * device.
 */
package com.lanlerio.aqsh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.contract.selection.TimeZoneAction;
import com.lanlerio.aqsh.contract.selection.TimeZoneView;
import com.lanlerio.aqsh.presenter.TimeZonePresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

@Router("setting/timezone")
public class TimeZoneSelectionActivity extends BaseActivity<TimeZoneAction> implements TimeZoneView, View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Package-private, unlike the other views; the presenter reaches it only through getSwitch.
     */
    SwitchCompat summerSeasonSwitch;
    private Button confirmButton;

    @Override
    public TimeZoneAction getAction() {
        return new TimeZonePresenter(this);
    }

    @Override
    public SwitchCompat getSwitch() {
        return this.summerSeasonSwitch;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.summerSeasonSwitch = (SwitchCompat) findViewById(R.id.time_zone_summer_season_check);
        this.recyclerView = (RecyclerView) findViewById(R.id.act_timezone_rv_list);
        this.confirmButton = (Button) findViewById(R.id.act_timezone_select_btn_confirm);
        this.confirmButton.setOnClickListener(this);
        // The row is only ever made visible here. For other devices it keeps whatever visibility
        // the layout gives it.
        if (DeviceFeatureChecks.hasSt(getApp().getCurrentDevice())) {
            findViewById(R.id.ll_summer_season).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity is its own click listener, so this checks the id before confirming.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_timezone_select_btn_confirm) {
            // The presenter decides what confirming does, using the list and switch it read
            // through the getters.
            this.mAction.confirm();
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getTitleRes());
    }

    /**
     * Used by onCreate as the title bar text.
     */
    public int getTitleRes() {
        return R.string.timezone_selection;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_zone_selection;
    }
}
