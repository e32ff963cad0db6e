/*
 * Screen for creating or editing one device alarm, with hour and minute wheels, a
 * once/daily/custom repeat tab and seven day toggles. onCreate loads the clock, slot, notice type,
 * the other clocks and an index from the launching intent or from saved state. In edit mode it
 * then copies the clock's time and repeat pattern into the widgets. Pressing OK rebuilds the Clock
 * from the widgets and hands it to ClockSettingPresenter. On success the presenter calls
 * onClockSaved, so the screen returns RESULT_OK and closes.
 */
package com.lanlerio.aqsh.alarm.alarmSetting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Clock;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.widget.wheelview.NumericWheelAdapter;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.Locale;

@Router("device/alarmSetting")
public class ClockSettingActivity extends BaseActivity<ClockSettingAction> implements ClockSettingView {

    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView onceTab;
    private TextView dailyTab;
    private TextView diyTab;

    @Nullable
    private Clock mClock;
    /**
     * Passed unchanged to saveClock; it is read only from the intent extra PARAM5.
     */
    private long mClockIndex;

    /**
     * Other clocks of the device, passed to saveClock so the presenter can reject a repeat; null
     * when the extra or saved entry is absent.
     */
    private ArrayList<Clock> others;
    /**
     * Seven day toggles in week-string order: index i matches character i of clock_week; filled in
     * initViews.
     */
    private final View[] weekDayViews = new View[7];
    /**
     * Slot number the clock is saved into; defaults to 1 when the launcher gives none.
     */
    private int clock_slot = 1;
    /**
     * Copied into Clock.type, where 0 sends the presenter to setClock and any other value to
     * updateClock; 1 also selects the reminder title.
     */
    private int noticeType = 0;

    /**
     * Day toggles can be changed only while the custom tab is selected; this runs after each tab
     * click and after edit-mode loading.
     */
    private void updateWeekDaysEnabled() {
        for (View view : weekDayViews) {
            view.setEnabled(diyTab.isSelected());
        }
    }

    /**
     * Wheel item indices are used directly as hour and minute, which holds because both adapters
     * start at 0.
     */
    private void submitClock() {
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();
        int type;
        String week;
        if (onceTab.isSelected()) {
            week = "0000000";
            type = 1;
        } else if (dailyTab.isSelected()) {
            week = "1111111";
            type = 2;
        } else {
            type = 3;
            StringBuilder sb = new StringBuilder();
            for (View view : weekDayViews) {
                sb.append(view.isSelected() ? '1' : '0');
            }
            week = sb.toString();
        }

        // A new clock is bound to the current device; an edited clock keeps its own did.
        if (mClock == null) {
            mClock = new Clock();
            mClock.did = getApp().getCurrentDevice().did;
        }
        mClock.type = (byte) noticeType;

        // Zero-padded HH:mm, e.g. 7 and 5 give "07:05"; onCreate relies on this fixed layout when
        // reading it back.
        mClock.clock_time = String.format(Locale.getDefault(), "%1$02d:%2$02d", hour, minute);
        mClock.clock_type = type;
        mClock.clock_week = week;
        // Saving always re-enables the alarm.
        mClock.clock_open = true;

        // The dialog is shown before the asynchronous save; on success the screen finishes.
        showLoadingDialog(R.string.command_sending);
        mAction.saveClock(mClock, clock_slot, others, mClockIndex);
    }

    @Override
    public void onClockSaved(Clock clock, int clock_slot) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public ClockSettingAction getAction() {
        return new ClockSettingPresenter(this);
    }

    @Override
    public String getTitleString(){
        return  noticeType == 1 ? getString(R.string.drag_reminder_settings) : getString(R.string.watch_clock_setting);
    }

    @Override
    protected void initViews() {
        super.initViews();

        hourWheel = (WheelView) findViewById(R.id.wv_hour);
        minuteWheel = (WheelView) findViewById(R.id.wv_min);
        onceTab = (TextView) findViewById(R.id.tv_once);
        dailyTab = (TextView) findViewById(R.id.tv_daily);
        diyTab = (TextView) findViewById(R.id.tv_diy);

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layout);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each day toggle flips its own selected state, which submitClock reads as '1' or
                // '0'.
                v.setSelected(!v.isSelected());
            }
        };

        // The layout's last child is the first day of the week pattern
        weekDayViews[0] = viewGroup.getChildAt(6);
        weekDayViews[0].setOnClickListener(clickListener);
        // Children 0 to 5 fill indices 1 to 6, so the array becomes child6, child0, child1, up to
        // child5.
        for (int i = 0; i < weekDayViews.length - 1; i++) {
            weekDayViews[i + 1] = viewGroup.getChildAt(i);
            weekDayViews[i + 1].setOnClickListener(clickListener);
        }

        // Ranges 0-23 and 0-59 make each item index equal to its hour or minute.
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, getString(R.string.temp_new_config_format_hour)));
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, getString(R.string.temp_new_config_format_min)));

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps exactly one of the three tabs selected.
                if (v == onceTab) {
                    onceTab.setSelected(true);
                    dailyTab.setSelected(false);
                    diyTab.setSelected(false);
                } else if (v == dailyTab) {
                    onceTab.setSelected(false);
                    dailyTab.setSelected(true);
                    diyTab.setSelected(false);
                } else {
                    onceTab.setSelected(false);
                    dailyTab.setSelected(false);
                    diyTab.setSelected(true);
                }

                updateWeekDaysEnabled();
            }
        };

        onceTab.setOnClickListener(listener);
        dailyTab.setOnClickListener(listener);
        diyTab.setOnClickListener(listener);

        findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitClock();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the launcher's extras; a recreated screen reads what
        // onSaveInstanceState stored.
        if (null == savedInstanceState) {
            mClock = getIntent().getParcelableExtra("PARAM");
            clock_slot = getIntent().getIntExtra("PARAM2", 1);
            noticeType = getIntent().getIntExtra("PARAM3",0);
            others = getIntent().getParcelableArrayListExtra("PARAM4");
            // The long is narrowed to int before being stored back into the long field.
            mClockIndex = (int) getIntent().getLongExtra("PARAM5",0);
        } else {
            mClock = savedInstanceState.getParcelable("PARAM");
            clock_slot = savedInstanceState.getInt("PARAM2");
            noticeType = savedInstanceState.getInt("PARAM3",0);
            others = savedInstanceState.getParcelableArrayList("PARAM4");
            mClockIndex = (int) getIntent().getLongExtra("PARAM5",0);
        }
        // Set only after the extras are read, because the title depends on noticeType.
        if (mTvTitle != null)
            mTvTitle.setText(getTitleString());

        if (mClock != null) { // Edit Mode.
            // Parsed by position, so clock_time is expected as HH:mm; e.g. "07:05" gives "07" and
            // "05", and any unparsable part becomes 0.
            String hourStr = mClock.clock_time.substring(0, 2);
            String minStr = mClock.clock_time.substring(3);

            int hour = ParseUtils.parseIntOrDefault(hourStr, 0);
            int minute = ParseUtils.parseIntOrDefault(minStr, 0);

            // The wheels must already exist here, so they have to be created by the time
            // super.onCreate returns.
            hourWheel.setCurrentItem(hour);
            minuteWheel.setCurrentItem(minute);

            if (mClock.clock_type == 1) {
                onceTab.setSelected(true);
                dailyTab.setSelected(false);
                diyTab.setSelected(false);
            } else if (mClock.clock_type == 2) {
                onceTab.setSelected(false);
                dailyTab.setSelected(true);
                diyTab.setSelected(false);
            } else {
                onceTab.setSelected(false);
                dailyTab.setSelected(false);
                diyTab.setSelected(true);

                char[] weeks = mClock.clock_week.toCharArray();
                // Character i drives weekDayViews[i], so clock_week is expected to have at most
                // seven characters.
                for (int i = 0; i < weeks.length; i++) {
                    weekDayViews[i].setSelected(weeks[i] == '1');
                }
            }
            updateWeekDaysEnabled();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // mClock is left out when null, so a restored screen stays in create mode.
        if (mClock != null) {
            outState.putParcelable("PARAM", mClock);
        }
        {
            outState.putInt("PARAM2", clock_slot);
            outState.putInt("PARAM3", noticeType);
            outState.putParcelableArrayList("PARAM4", others);
            outState.putLong("PARAM5", mClockIndex);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_clock_setting;
    }

}
