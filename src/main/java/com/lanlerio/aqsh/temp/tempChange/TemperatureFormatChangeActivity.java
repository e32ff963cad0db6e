/*
 * Screen where the user switches the current device's temperature unit. onCreate builds a
 * TempEntry from the intent's "param" unit and the current device and user, then checks the
 * matching radio button with the listener muted. A user selection sets tempFormat to 0 or 1 and
 * asks the presenter to save. After a successful save, finishActivity shows a notice and returns
 * the new unit as "param" with RESULT_OK.
 */
package com.lanlerio.aqsh.temp.tempChange;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AppTaskManager;
import com.lanlerio.sekyo.R;

@Router(value = "tempFormat", intParams = "param")
public class TemperatureFormatChangeActivity extends BaseActivity<TempFormatAction>
		implements RadioGroup.OnCheckedChangeListener, TempFormatView {

	private TempEntry entry;
	private RadioGroup unitGroup;
	/**
	 * True only while updateRadioState checks a button itself, so onCheckedChanged can tell that
	 * apart from a user tap.
	 */
	private boolean updating = false;

	private void loadIntentParams() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, which selects the act_temp_rb_c button.
		int param = intent.getIntExtra("param", 0);

		entry = new TempEntry();
		entry.did = getApp().getCurrentDevice().did;
		entry.flag = 2;
		entry.userId = getApp().getCurrentUser().userId;
		entry.tempFormat = param;
	}

	private void updateRadioState() {
		// Suppress the change listener while the initial selection is applied
		updating = true;
		// Only 1 picks act_temp_rb_f; 0 and any other value fall to act_temp_rb_c.
		if (entry.tempFormat == 1) {
			unitGroup.check(R.id.act_temp_rb_f);
		} else {
			unitGroup.check(R.id.act_temp_rb_c);
		}
		updating = false;
	}

	@Override
	public TempFormatAction getAction() {
		return new TempFormatPresenter(this);
	}

	@Override
	public void finishActivity(int newUnit) {
		AppTaskManager manager = AppTaskManager.getInstance();
		manager.setMessage(getString(R.string.temp_new_temp_unit_modify));
		manager.setStyle(0);
		manager.show();

		// Reuses the launching intent, so the result carries its original extras with "param"
		// overwritten by the saved unit.
		Intent intent = getIntent();
		intent.putExtra("param", newUnit);

		setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	public String getTitleString() {
		return getString(R.string.temp_new_temp_unit);
	}

	@Override
	protected void initViews() {
		super.initViews();
		unitGroup = (RadioGroup) findViewById(R.id.act_temp_rg);
		unitGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Without this guard, opening the screen would save the unit it was just given, and the
		// successful save would close the screen at once.
		if (updating) return;

		switch (checkedId) {
			case R.id.act_temp_rb_c:
				entry.tempFormat = 0;
				mAction.saveTempFormat(entry);
				break;
			case R.id.act_temp_rb_f:
				entry.tempFormat = 1;
				mAction.saveTempFormat(entry);
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadIntentParams();
		// Must follow loadIntentParams because it reads entry, and it needs unitGroup already set
		// by initViews.
		updateRadioState();
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_temp_format_change;
	}
}
