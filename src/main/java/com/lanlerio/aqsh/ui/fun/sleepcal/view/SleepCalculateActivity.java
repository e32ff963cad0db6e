/*
 * Shows the sleep-calculation settings screen and passes its work to a SleepCalcAction. Tapping
 * the time-slot row asks the action to show its time-slot picker. Results that come back with
 * request codes 101 and 102 are written into text views that the action holds.
 */
package com.lanlerio.aqsh.ui.fun.sleepcal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanlerio.aqsh.mvp.module.sleepcal.action.SleepCalcAction;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

/**
 * 睡眠计算设置主界面
 */

public class SleepCalculateActivity extends BaseActivity<SleepCalcAction> {


    /**
     * Bound in initViews and exposed through the getters below so that the action can read and
     * update the time-slot label and the switch.
     */
    TextView timeSlotText;
    SwitchCompat switchCompat;

    @Override
    public SleepCalcAction getAction() {
        return new SleepCalcAction(this);
    }

    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    public TextView getTimeSlotText() {
        return timeSlotText;
    }

    @Override
    protected void initViews() {
        super.initViews();
        timeSlotText = (TextView) findViewById(R.id.sleep_cal_tv_time_slot);
        switchCompat = (SwitchCompat) findViewById(R.id.switch_compat);
    }

    /**
     * The public method with a View parameter can serve as a click handler; the listener in
     * onCreate calls it for the time-slot row.
     */
    public void showSleepCalTimeSlot(View view) {
        mAction.showTimeSlotPicker();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_sleep_calculate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.sleep_cal_setting);


        findViewById(R.id.layout_sleep_cal_time_slot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSleepCalTimeSlot(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only on RESULT_OK, so a cancelled picker leaves the labels
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The action may not have a wake-up result view, so the null check skips the
                    // update instead of failing; request 101 fills the wake-up label and 102 fills
                    // the time-slot label from the "result" extra.
                    if (mAction.getWakeUpResultText() != null) {
                        mAction.getWakeUpResultText().setText(data.getStringExtra("result"));
                    }
                    break;
                case 102:
                    if (mAction.getTimeSlotResultText() != null) {
                        mAction.getTimeSlotResultText().setText(data.getStringExtra("result"));
                    }
                    break;
            }
        }
    }
}
