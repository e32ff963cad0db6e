/*
 * Lets the user pick a begin and end time on four wheels and a set of weekdays, then returns them
 * to the caller as an activity result. initViews reads the starting values from the extras "param"
 * to "param5", fills the wheels with 0–23 and 0–59 adapters, and maps the layout's children into
 * dayViews with the seventh child first. Tapping a day toggles its selected state. The OK button
 * calls submitTimeRange, which checks the time order and that at least one day is picked before it
 * calls setResult and finish.
 */
package com.lanlerio.aqsh.ui.fun.dnd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.widget.wheelview.NumericWheelAdapter;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

/**
 * 功能描述：新免打扰设定
 */
@Router("dnd_choose_date")
public class DndChooseDateActivity extends BaseActivity {


	private WheelView hourWheel;
	private WheelView minWheel;
	private WheelView hour2Wheel;
	private WheelView min2Wheel;
	/**
	 * One view per weekday, in the same order as the weeks string; slot 0 holds layout child 6
	 * (see initViews).
	 */
	private final View[] dayViews = new View[7];

	private void submitTimeRange() {
		int hour = hourWheel.getCurrentItem();
		int min = minWheel.getCurrentItem();
		int hour2 = hour2Wheel.getCurrentItem();
		int min2 = min2Wheel.getCurrentItem();
		// Compares minutes since midnight, so a range cannot cross midnight: 22:30 (1350) to 07:00
		// (420) is rejected, while equal begin and end times pass.
		if (hour * 60 + min > hour2 * 60 + min2) {
			showShortToast(R.string.begin_time_later_than_end_time);
			return;
		}

		StringBuilder weeks = new StringBuilder();

		// Builds a 7-character string with one '1' or '0' per dayViews slot; for example,
		// selecting only the first and last slots gives "1000001".
		for (View v : dayViews) {
			if (v.isSelected()) {
				weeks.append('1');
			} else {
				weeks.append('0');
			}
		}

		String weeksStr = weeks.toString();
		// All zeros means no day is picked, and the activity stays open.
		if (!weeksStr.contains("1")) {
			showShortToast(R.string.dnd_pick_date);
			return;
		}

		LogHelper.info("hour=" + hour + ",min=" + min + ",hour2=" + hour2 + "min2=" + min2 + ",weeks=" + weeksStr);
		// The result keys ("hour", "min", "hour2", "min2", "weeks") differ from the "param" keys
		// this activity reads on start.
		Intent i = new Intent();
		i.putExtra("hour", hour);
		i.putExtra("min", min);
		i.putExtra("hour2", hour2);
		i.putExtra("min2", min2);
		i.putExtra("weeks", weeksStr);
		setResult(RESULT_OK, i);
		finish();
	}

	public void setHourLabels(String label) {
		hourWheel.setLabel(label);
		hour2Wheel.setLabel(label);
	}

	public void setMinuteLabels(String label) {
		minWheel.setLabel(label);
		min2Wheel.setLabel(label);
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_dnd_choose_date;
	}

	@Override
	protected void initViews() {
		super.initViews();

		setTitleBarTitle(R.string.choose_time);
		Intent intent = getIntent();
		int hour = intent.getIntExtra("param", 0);
		int min = intent.getIntExtra("param2", 0);
		int hour2 = intent.getIntExtra("param3", 0);
		int min2 = intent.getIntExtra("param4", 0);
		String dayOfWeeks = intent.getStringExtra("param5");

		hourWheel = findViewById(R.id.hour);
		minWheel = findViewById(R.id.min);
		hour2Wheel = findViewById(R.id.hour2);
		min2Wheel = findViewById(R.id.min2);

		// 添加"时"
		NumericWheelAdapter hAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hourWheel.setAdapter(hAdapter);

		// 添加"分"
		NumericWheelAdapter mAdapter = new NumericWheelAdapter(0, 59, "%02d");
		minWheel.setAdapter(mAdapter);

		hAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hour2Wheel.setAdapter(hAdapter);

		mAdapter = new NumericWheelAdapter(0, 59, "%02d");
		min2Wheel.setAdapter(mAdapter);

		// Both adapters start at 0, so an item index equals its value; for example, hour 8 selects
		// item 8, shown as "08".
		hourWheel.setCurrentItem(hour);
		minWheel.setCurrentItem(min);
		hour2Wheel.setCurrentItem(hour2);
		min2Wheel.setCurrentItem(min2);

		// Empty labels leave the wheels without a unit suffix.
		setHourLabels("");
		setMinuteLabels("");

		ViewGroup layout = findViewById(R.id.layout);

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
			}
		};

		// 第 7 个子视图排在最前，其余依次后移
		dayViews[0] = layout.getChildAt(6);
		dayViews[0].setOnClickListener(l);
		// For i from 0 to 5, child i goes to slot i+1, so children 0..5 fill slots 1..6 after
		// child 6 took slot 0.
		for (int i = 0; i < dayViews.length - 1; i++) {
			dayViews[i + 1] = layout.getChildAt(i);
			dayViews[i + 1].setOnClickListener(l);
		}

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitTimeRange();
			}
		});

		// The incoming string uses the same slot order as the result. Characters past the seventh
		// are ignored, a shorter string leaves the remaining days unselected, and a null or empty
		// string leaves every day unselected.
		if(!TextUtils.isEmpty(dayOfWeeks)) {
			char[] days = dayOfWeeks.toCharArray();
			for (int i = 0; i < days.length; i++) {
				if (i < dayViews.length)
					dayViews[i].setSelected(days[i] == '1');
			}
		}
	}
}
