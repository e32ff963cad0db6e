/*
 * Routed screen that summarizes a day's health data for the current device and links to the step,
 * sleep, heart-rate, blood-pressure, blood-oxygen and weekly-history screens. initViews binds
 * every view, and onCreate then attaches the click handlers. The getters expose the bound views,
 * and getAction builds a HealthPresenter with this activity. The date button holds the shown day.
 * onSelectDateClicked sends that day to PickDateActivity, and onActivityResult writes the picked
 * day back in the app's date format.
 */
package com.lanlerio.aqsh.ui.fun.health.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.activity.old.BmpBloodSettingActivity;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.datetimepicker.PickDateActivity;
import com.lanlerio.aqsh.ui.fun.health.NewHealthActivity;
import com.lanlerio.aqsh.ui.fun.health.presenter.HealthPresenter;
import com.lanlerio.aqsh.ui.fun.healthweekly.view.WeeklyHistoryActivity;
import com.lanlerio.aqsh.ui.fun.sleepcal.view.SleepCalculateActivity;
import com.lanlerio.aqsh.ui.fun.stepcal.view.StepCalculateActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.Date;
import java.util.Locale;

/**
 * @description:历史数据界面
 */
@Router("device/health")
public class HealthActivity extends BaseActivity<HealthPresenter> {

    /**
     * Views bound in initViews; they are all null until that runs.
     */
    TextView walkView;
    TextView sleepView;
    TextView calorieView;
    TextView meterView;
    TextView heartRateView;
    Button dateButton;

    View exerciseLayout;
    View sportsLayout;
    View heartUnitLayout;
    View bloodUnitLayout;

    TextView oDataView;

    View group05Layout;
    View group06Layout;
    TextView group6NameView;
    View group07Layout;
    View sleepLayout;
    View walkLayout;
    View datePickButton;
    View weeklyButton;

    TextView beatBloodView;

    /**
     * Getters let other code read and fill the bound views. Each returns null before initViews has
     * run.
     */
    public TextView getODataView() {
        return oDataView;
    }

    public View getSleepLayout() {
        return sleepLayout;
    }

    public View getWalkLayout() {
        return walkLayout;
    }

    public TextView getBeatBloodView() {
        return beatBloodView;
    }

    public TextView getBeatHeartView(){
        return this.heartRateView;
    }

    public View getBloodUnitLayout() {
        return bloodUnitLayout;
    }

    public View getHeartUnitLayout() {
        return heartUnitLayout;
    }

    public View getExerciseLayout() {
        return exerciseLayout;
    }

    public View getSportsLayout() {
        return sportsLayout;
    }

    public TextView getGroup6NameView() {
        return group6NameView;
    }

    public View getGroup05Layout() {
        return group05Layout;
    }

    public View getGroup06Layout() {
        return group06Layout;
    }

    public View getGroup07Layout() {
        return group07Layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_health;
    }

    @Override
    public HealthPresenter getAction() {
        return new HealthPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The button's text is the day this screen shows. onSelectDateClicked later parses it with
        // R.string.date_format, so the text must stay in that format.
        dateButton = (Button)findViewById(R.id.health_date);
        walkView = (TextView)findViewById(R.id.health_tv_walk_data);
        calorieView = (TextView)findViewById(R.id.health_tv_calorie_data);
        meterView = (TextView)findViewById(R.id.health_tv_meter_data);
        sleepView = (TextView)findViewById(R.id.health_tv_sleep_data);
        heartRateView = (TextView)findViewById(R.id.health_tv_beat_heart_data);
        walkLayout = findViewById(R.id.layout_walk);
        exerciseLayout = findViewById(R.id.layout_exercise);
        sportsLayout = findViewById(R.id.layout_sports);
        sleepLayout = findViewById(R.id.layout_sleep);
        group05Layout = findViewById(R.id.health_group_05);
        datePickButton = findViewById(R.id.btn_date_pick);
        weeklyButton = findViewById(R.id.btn_weekly_data);
        heartUnitLayout = findViewById(R.id.heart_unit);
        beatBloodView = (TextView)findViewById(R.id.health_tv_beat_blood_data);
        group06Layout = findViewById(R.id.health_group_06);
        bloodUnitLayout = findViewById(R.id.blood_unit);
        group07Layout = findViewById(R.id.health_group_07);

        group6NameView = (TextView)findViewById(R.id.tv_name_group6);

        oDataView = (TextView)findViewById(R.id.health_tv_o_data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.health_title);

        // The views used below must already be bound by initViews at this point, otherwise these
        // calls fail on a null view.
        datePickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectDateClicked(v);
            }
        });

        weeklyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWeeklyHistoryClicked(v);
            }
        });

        // One shared handler serves the walk, exercise and sports tiles, and each of them opens
        // the step calculator.
        View.OnClickListener stepClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStepSetting(v);
            }
        };
            // 步数
            walkLayout.setOnClickListener(stepClickListener);
            exerciseLayout.setOnClickListener(stepClickListener);
            sportsLayout.setOnClickListener(stepClickListener);

        // 睡眠
        sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSleepSetting(v);
            }
        });

            // 心跳
            group05Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBpmSetting(v);
                }
            });

        // 血压
        group06Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Devices that pass isXyTwo open the blood-pressure settings with type 3; all
                // others use type 2.
                if(DeviceFeatureChecks.isXyTwo(getApp().getCurrentDevice())){
                    gotoBmpBloodSetting(v);
                } else {
                    gotoBloodSetting(v);
                }

            }
        });

            // 血氧
            group07Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoOSetting(v);
                }
            });
    }

    public void onSelectDateClicked(View view) {
        Intent intent = new Intent(this, PickDateActivity.class);

        // If the button text cannot be parsed, all three values stay 0 and the zeros are still
        // sent to the picker.
        int currentYear = 0, currentMonth = 0, currentDay= 0;
        try {
            String time = dateButton.getText().toString();
            Date date = DateUtils2.parseDateOrThrow(getString(R.string.date_format), time);
            // Date.getYear counts from 1900 and getMonth from 0, so 1900 and 1 are added. For
            // example, a month index of 0 is sent as 1.
            currentYear = 1900 + date.getYear();
            currentMonth = 1 + date.getMonth();
            currentDay = date.getDate();

            LogHelper.printLog(String.format(Locale.getDefault(), "当前时间： %1$d  %2$d  %3$d", currentYear, currentMonth, currentDay));
        }catch (Exception e){
            LogHelper.printLog(e);
        }

        intent.putExtra("current_year", currentYear);
        intent.putExtra("current_month", currentMonth);
        intent.putExtra("current_day", currentDay);

        // Request code 0 is the only one that onActivityResult acts on.
        startActivityForResult(intent, 0);
    }

    public void onWeeklyHistoryClicked(View view) {
        Intent intent = new Intent(this, WeeklyHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only with request code 0, RESULT_OK and non-null data carrying a result
        // extra; anything else leaves the date button unchanged.
        if(requestCode == 0 && resultCode == RESULT_OK && data != null){
            if(data.hasExtra("result")){
                String time = data.getStringExtra("result");
                // The picker returns yyyy-MM-dd. It is reformatted to date_format so the button
                // text matches what onSelectDateClicked parses next time.
                time = DateUtils2.formatDate(getString(R.string.date_format), DateUtils2.parseDateOrThrow("yyyy-MM-dd", time));
                dateButton.setText(time);

            }
        }
    }

    public TextView getWalkView() {
        return walkView;
    }

    public TextView getSleepView() {
        return sleepView;
    }

    public TextView getCalorieView() {
        return calorieView;
    }

    public TextView getMeterView() {
        return meterView;
    }

    public Button getDateButton() {
        return dateButton;
    }

    public View getWeeklyButton() {
        return weeklyButton;
    }

    // 设置血压
    public void gotoBloodSetting(View view){
        // BmpBloodSettingActivity serves several screens, told apart by the type extra: 1 from
        // gotoBpmSetting, 2 here, and 3 from gotoBmpBloodSetting.
        Intent intent = new Intent(this, BmpBloodSettingActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    // 血压设置
    public void gotoBmpBloodSetting(View view){
        Intent intent = new Intent(this, BmpBloodSettingActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    public void gotoBpmSetting(View view){
        Intent intent = new Intent(this, BmpBloodSettingActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    public void gotoSleepSetting(View view){
        Intent intent = new Intent(this, SleepCalculateActivity.class);
        startActivity(intent);
    }

    // 设置步数
    public void gotoStepSetting(View view){
        Intent intent = new Intent(this, StepCalculateActivity.class);
        startActivity(intent);
    }

    public void gotoOSetting(View view){
        // The blood-oxygen tile opens NewHealthActivity without any extras.
        Intent intent = new Intent(this, NewHealthActivity.class);
        startActivity(intent);
    }

}
