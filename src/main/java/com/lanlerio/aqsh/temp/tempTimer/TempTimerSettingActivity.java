/*
 * Lets the user pick an hour, a minute and daily or once for a timer, then returns the entry to
 * the caller. When an entry arrives in the param extra, its time and type preset the wheels and
 * checkboxes; otherwise the screen starts at daily with hour and minute 0. updateTypeChecks keeps
 * the two checkboxes as a pair, and updatingChecks stops the listener from reacting to those
 * changes. Saving builds an HH:mm string, marks the entry open and sends it back with RESULT_OK.
 */
package com.lanlerio.aqsh.temp.tempTimer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.BTTimerMeasureEntry;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.aqsh.ui.common.widget.wheelview.NumericWheelAdapter;
import com.lanlerio.library.ui.widget.TextView;
import com.lanlerio.sekyo.R;

@Router("tempTimerSetting")
public class TempTimerSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView dailyText;
    private TextView onceText;
    private CheckBox dailyCheck;
    private CheckBox onceCheck;
    /**
     * Hour and minute stay 0 until a wheel selection or populateFromEntry sets them, so saving a
     * new entry without moving the wheels gives 00:00.
     */
    private int hour;
    private int minute;
    private BTTimerMeasureEntry entry;
    /**
     * Set while updateTypeChecks changes the checkboxes, because setChecked fires
     * onCheckedChanged, which would otherwise call back into it.
     */
    private boolean updatingChecks = false;

    private void updateTypeChecks(boolean isDaily){
        dailyText.setSelected(isDaily);
        onceText.setSelected(!isDaily);

        updatingChecks = true;
        dailyCheck.setChecked(isDaily);
        onceCheck.setChecked(!isDaily);
        updatingChecks = false;
    }

    private void populateFromEntry(){
        updateTypeChecks(this.entry.type == 0);

        // Expects time as hour:minute; 07:30 splits into 7 and 30, which are also the wheel
        // indexes because both wheels start at 0.
        String[] args =  this.entry.time.split(":");

        this.hour = Integer.valueOf(args[0]);
        this.minute = Integer.valueOf(args[1]);

        hourWheel.setCurrentItem(this.hour);
        minuteWheel.setCurrentItem(this.minute);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.setting);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_temp_timer_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();

        hourWheel = (WheelView) findViewById(R.id.act_temp_wheel_hour);
        minuteWheel = (WheelView) findViewById(R.id.act_temp_wheel_min);
        dailyText = (TextView) findViewById(R.id.act_temp_tv_every_day);
        onceText = (TextView) findViewById(R.id.act_temp_tv_once);
        dailyCheck = (CheckBox) findViewById(R.id.act_temp_check_daily);
        onceCheck = (CheckBox) findViewById(R.id.act_temp_check_once);

        findViewById(R.id.act_temp_save).setOnClickListener(this);
        dailyCheck.setOnCheckedChangeListener(this);
        onceCheck.setOnCheckedChangeListener(this);

        hourWheel.setCyclic(false);
        hourWheel.setLineSpacingMultiplier(2);
        hourWheel.setOnItemSelectedListener(index -> this.hour = index);
        // The wheel ranges 0 to 23 and 0 to 59 start at 0, so a selected index equals the hour or
        // minute value.
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, getString(R.string.temp_new_config_format_hour)));

        minuteWheel.setCyclic(false);
        minuteWheel.setLineSpacingMultiplier(2);
        minuteWheel.setOnItemSelectedListener(index -> this.minute = index);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, getString(R.string.temp_new_config_format_min)));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(updatingChecks){
            return;
        }

        // Either box, whether checked or unchecked, selects its own type, so tapping the checked
        // box again leaves it checked and exactly one type stays selected.
        switch (buttonView.getId()){
            case R.id.act_temp_check_daily:
                updateTypeChecks(true);
                break;
            case R.id.act_temp_check_once:
                updateTypeChecks(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_temp_save:
                if(this.entry == null){
                    this.entry = new BTTimerMeasureEntry();
                }

                // Pads to two digits: hour 7 and minute 5 give 07:05, and hour 13 with minute 45
                // gives 13:45.
                String hourText = hour < 10?"0" + String.valueOf(hour):String.valueOf(hour);
                hourText += ":";

                String time = minute < 10?hourText + "0" + String.valueOf(minute):hourText + String.valueOf(minute);

                this.entry.did = getApp().getCurrentDevice().did;
                this.entry.time = time;
                // A saved timer is always switched on; the type below works out as 1 ^ 1 = 0 when
                // daily is checked and 1 ^ 0 = 1 otherwise.
                this.entry.open = 1;
                // type 0 = daily, 1 = once
                this.entry.type = dailyCheck.isChecked()?1 ^ 1:1 ^ 0;

                // Reuses the launching intent, so the result carries the same param key that the
                // list screen reads.
                Intent intent = getIntent();

                intent.putExtra("param", entry);

                setResult(-1, intent);

                finish();

                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Daily is the default type, and populateFromEntry overrides it when an entry was passed.
        this.updateTypeChecks(true);

        // A passed entry keeps its time_id through the save, so the presenter replaces that cached
        // row instead of adding one.
        this.entry = (BTTimerMeasureEntry) getIntent().getSerializableExtra("param");

        if(this.entry != null){
            populateFromEntry();
        }
    }
}
