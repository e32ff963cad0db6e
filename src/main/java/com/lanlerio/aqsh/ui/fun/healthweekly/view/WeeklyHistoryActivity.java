/*
 * Shows a weekly-history screen with four charts (walk, calorie, meters and sleep), each bound to
 * its own list of point maps. initViews looks up the charts, and onCreate then uses them. onCreate
 * shows the walk and sleep charts only when the current device passes the matching feature check,
 * resets each chart to data index 0 and gives each chart its list. getAction creates a
 * WeeklyHealthPresenter for the screen, and the public getters let outside code reach the chart
 * views.
 */
package com.lanlerio.aqsh.ui.fun.healthweekly.view;

import android.os.Bundle;
import android.view.View;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.presenter.healthweekly.WeeklyHealthPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.view.ChartView;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeeklyHistoryActivity extends BaseActivity<WeeklyHealthPresenter> {

    ChartView walkChart;
    ChartView calorieChart;
    ChartView metersChart;
    ChartView sleepChart;

    /**
     * The lists start empty, and 7 is only their initial capacity. Because the fields are final,
     * each chart is always given the same list instance that this class holds.
     */
    private final List<Map<String, Object>> walkData      = new ArrayList<>(7);
    private final List<Map<String, Object>> calorieData   = new ArrayList<>(7);
    private final List<Map<String, Object>> metersData    = new ArrayList<>(7);
    private final List<Map<String, Object>> sleepData     = new ArrayList<>(7);

    @Override
    public WeeklyHealthPresenter getAction() {
        return new WeeklyHealthPresenter(this);
    }

    public ChartView getCalorieChart() {
        return calorieChart;
    }

    public ChartView getSleepChart() {
        return sleepChart;
    }

    public ChartView getWalkChart() {
        return walkChart;
    }

    public ChartView getMetersChart() {
        return metersChart;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // These casts assume the layout's views are ChartView instances. onCreate dereferences all
        // four fields right after super.onCreate, so they must be assigned by then.
        walkChart = (ChartView) findViewById(R.id.weekly_cv_walk);
        calorieChart = (ChartView) findViewById(R.id.weekly_cv_calorie);
        metersChart = (ChartView) findViewById(R.id.weekly_cv_meters);
        sleepChart = (ChartView) findViewById(R.id.weekly_cv_sleep);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.weekly_history);

        Device device = getApp().getCurrentDevice();
        // Visibility is only ever raised to VISIBLE here, never lowered, so when a check fails the
        // chart keeps whatever the layout declares.
        if (DeviceFeatureChecks.hasHhOneOrTwo(device)) {
            walkChart.setVisibility(View.VISIBLE);
        }
        if (DeviceFeatureChecks.hasHhOneOrThree(device)) {
            sleepChart.setVisibility(View.VISIBLE);
        }

        walkChart.setCurrentData(0);
        calorieChart.setCurrentData(0);
        metersChart.setCurrentData(0);
        sleepChart.setCurrentData(0);

        walkChart.setData(walkData);
        calorieChart.setData(calorieData);
        metersChart.setData(metersData);
        sleepChart.setData(sleepData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_weekly_history;
    }
}
