/*
 * Settings screen for step counting, with rows for time slots, step length and weight plus one
 * toggle row. Each row tap goes through a public method to a presenter dialog method. The
 * presenter receives this activity and reads or updates the bound views through the getters.
 * Picked values come back through onActivityResult and are written into slot text views that the
 * presenter holds. Those slots are chosen by request code.
 */
package com.lanlerio.aqsh.ui.fun.stepcal.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanlerio.aqsh.stepcal.presenter.StepCalculatePresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

/**
 * 步数计算器
 */
public class StepCalculateActivity extends BaseActivity<StepCalculatePresenter> {

    /**
     * View fields stay null until initViews binds them from the act_step_calculate layout, so the
     * getters return null before that.
     */
    TextView timeSlotView;

    TextView stepLengthView;

    TextView weightView;

    SwitchCompat switchCompat;

    @Override
    public StepCalculatePresenter getAction() {
        // The presenter built here receives this activity so it can call back into the getters;
        // the rest of the class reaches it as mAction.
        return new StepCalculatePresenter(this);
    }

    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    public TextView getStepLengthView() {
        return stepLengthView;
    }

    public TextView getTimeSlotView() {
        return timeSlotView;
    }

    public TextView getWeightView() {
        return weightView;
    }

    @Override
    protected void initViews() {
        super.initViews();

        timeSlotView = (TextView) findViewById(R.id.step_cal_tv_time_slot);
        weightView = (TextView) findViewById(R.id.step_cal_tv_weight);
        stepLengthView = (TextView) findViewById(R.id.step_cal_tv_step_length);
        switchCompat = (SwitchCompat) findViewById(R.id.switch_compat);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled picker, returns before data is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The request code picks the target: the hundreds digit is the slot (1 to 3) and the ones
        // digit is 1 for begin or 2 for end, so 202 writes the "result" extra into the end view of
        // slot 2. A null target drops the value, and an unknown code changes nothing.
        switch (requestCode) {
            case 101:
                if (mAction.getSlotBegin01() != null)
                    mAction.getSlotBegin01().setText(data.getStringExtra("result"));
                break;

            case 102:
                if (mAction.getSlotEnd01() != null)
                    mAction.getSlotEnd01().setText(data.getStringExtra("result"));
                break;

            case 201:
                if (mAction.getSlotBegin02() != null)
                    mAction.getSlotBegin02().setText(data.getStringExtra("result"));
                break;

            case 202:
                if (mAction.getSlotEnd02() != null)
                    mAction.getSlotEnd02().setText(data.getStringExtra("result"));
                break;

            case 301:
                if (mAction.getSlotBegin03() != null)
                    mAction.getSlotBegin03().setText(data.getStringExtra("result"));
                break;

            case 302:
                if (mAction.getSlotEnd03() != null)
                    mAction.getSlotEnd03().setText(data.getStringExtra("result"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.step_cal_setting);

        // Each row layout, not the inner widget, takes the click and forwards it to one of the
        // public methods below.
        findViewById(R.id.layout_step_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStepCalTimeSlot(v);
            }
        });

        findViewById(R.id.layout_step_length).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStepCalStepLength(v);
            }
        });

        findViewById(R.id.layout_step_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStepCalWeight(v);
            }
        });


        findViewById(R.id.layout_step_cb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCheckBox(v);
            }
        });
    }

    public void showStepCalStepLength(View v) {
        mAction.showStepOverDialog();
    }

    public void showStepCalTimeSlot(View v) {
        mAction.showStepTimeDialog();
    }

    public void showStepCalWeight(View v) {
        mAction.showWeightDialog();
    }

    /**
     * Tapping anywhere on the switch row asks the presenter to toggle, rather than leaving the
     * toggle to the SwitchCompat alone.
     */
    public void switchCheckBox(View v) {
        mAction.toggleStepSwitch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_step_calculate;
    }
}
