/*
 * Lists the current device's temperature records and lets the user request a remote measurement or
 * change the display unit. onCreate asks the presenter for the saved unit and the first page.
 * onRecordsLoaded prepends refresh results and appends paged results to the list the adapter draws
 * from. Pull-to-refresh queries the server with the first entry's time, and load-more pages from
 * the last entry's time. The remote button stays disabled until new records arrive or the
 * presenter reports a timeout. The settings icon opens the "tempSetting" route as request 100 and
 * reads back the chosen unit.
 */
package com.lanlerio.aqsh.temp.tempMeasure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Router(value = "tempMeasure")
public class TemperatureMeasureActivity extends BaseRefreshActivity<TempMeasureAction>
		implements View.OnClickListener, TempMeasureView {

	private View noDataView;
	private ImageView noDataImage;
	private TextView noDataText;
	private TextView remoteMeasureButton;
	/**
	 * Set between a remote order and either new records or a timeout; while it is set, the remote
	 * button stays disabled.
	 */
	private boolean waitingRemote;
	private BaseQuickAdapter<TempEntry, BaseViewHolder> adapter2;
	/**
	 * Keeps the end-of-list footer from being added more than once.
	 */
	private boolean footerAdded = false;

	/**
	 * Shared with the adapter; the time helpers below treat index 0 as newest and the last entry
	 * as oldest.
	 */
	private List<TempEntry> records = new ArrayList<>();
	/**
	 * 1 shows readings in Fahrenheit; any other value shows the stored value as is.
	 */
	private int tempUnit;

	private void addFooter() {
		if (!footerAdded) {
			footerAdded = true;
			View footer = View.inflate(getContext(), R.layout.alternate_temp_measure_item_footer, null);
			adapter2.addFooterView(footer);
		} else {
			LogHelper.debug("Robin 底部布局已添加");
		}
	}

	private void showTempResult(double bt, TextView view) {
		// 0 and 1 are handled as exception codes before any range check, so they never reach the
		// below-36 branch. Otherwise 35.8 is colored color_228, 36.5 textBlack and 37.5 red_ff4;
		// because 37.3f is a float, a reading of exactly 37.3 also counts as high.
		if (bt == 0) {
			view.setText(R.string.temp_new_low_temp_exception);
			view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_228, getTheme()));
		} else if (bt == 1) {
			view.setText(R.string.temp_new_high_temp_exception);
			view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red_ff4, getTheme()));
		} else if (bt < 36) {
			setTempText(bt, view);
			view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_228, getTheme()));
		} else if (bt > 37.3f) {
			setTempText(bt, view);
			view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red_ff4, getTheme()));
		} else {
			setTempText(bt, view);
			view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.textBlack, getTheme()));
		}
	}

	private String oldestRecordTime() {
		if (!records.isEmpty()) {
			TempEntry entry = records.get(records.size() - 1);
			return entry.c_time;
		}

		// An empty string makes the presenter start the DAO page from the current time.
		return "";
	}

	private String newestRecordTime() {
		if (!records.isEmpty()) {
			return records.get(0).c_time;
		}

		return null;
	}

	private void setTempText(double bt, TextView view) {
		if (tempUnit == 1) {
			// Converts with bt * 1.8 + 32 rounded to one decimal, so 37.0 becomes 98.6; the other
			// branch prints the double as is, so 36.5 stays 36.5.
			view.setText(getString(R.string.temp_new_temp_result_f, String.format(Locale.getDefault(), "%.1f", bt * 1.8 + 32)));
		} else {
			view.setText(getString(R.string.temp_new_temp_result, String.valueOf(bt)));
		}
	}

	private void showTempExceptionDialog(double bt) {
		String msg = "";
		if (bt == 0) {
			msg = getString(R.string.temp_new_temp_exception_low);
		} else if (bt == 1) {
			msg = getString(R.string.temp_new_temp_exception_high);
		} else if (bt < 36) {
			msg = getString(R.string.temp_new_temp_exception_less_than);
		} else if (bt > 37.3f) {
			msg = getString(R.string.temp_new_temp_exception_more_than);
		}

		// Readings from 36 to 37.3 leave msg empty and only show a toast; the alarm icon that
		// opens this dialog uses the same out-of-range test.
		if (!TextUtils.isEmpty(msg)) {
			SgAlertDialog.newInstance(msg)
					.setCancelVisible(false)
					.setEnsureVisible(true)
					.setEnsureTextColor(R.color.themeTextColor2)
					.setEnsureText(R.string.i_know)
					.show(getSupportFragmentManager(), "");
		} else {
			showShortToast(R.string.unknow);
		}
	}

	@Override
	public RecyclerView.Adapter createAdapter() {
		adapter2 = new BaseQuickAdapter<TempEntry, BaseViewHolder>(R.layout.recycler_item_temp_measure, records) {
			@Override
			protected void convert(BaseViewHolder helper, TempEntry item) {
				int typeIcon = item.type == 0 ? R.drawable.temp_measure_icon_stirn_temp : R.drawable.temp_measure_icon_hands_temp;
				int typeString = item.type == 0 ? R.string.temp_new_stirn : R.string.temp_new_hands;

				// bt is text parsed here; a non-numeric value makes Double.valueOf throw.
				double value = Double.valueOf(item.bt);
				// Same out-of-range test as showTempResult, so the 0 and 1 exception codes also
				// set the alarm flag.
				boolean alarm = value > 37.3f || value < 36;
				String time = "";
				if (!TextUtils.isEmpty(item.c_time)) {
					Date date = DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", item.c_time);
					// The stored time is shifted by the time zone offset and shortened to month,
					// day, hour and minute; an empty c_time leaves the time blank.
					time = DateUtils2.formatLocale("MM-dd HH:mm", DateUtils2.addTimeZoneOffset(date));
				}

				helper.addOnClickListener(R.id.act_temp_item_iv_alarm);
				helper.setImageResource(R.id.act_temp_item_iv_type, typeIcon);
				helper.setText(R.id.act_temp_item_tv_name, typeString);
				helper.setGone(R.id.act_temp_item_iv_alarm, alarm);
				helper.setText(R.id.act_temp_item_tv_time, time);
				TextView tempTextView = (TextView) helper.getView(R.id.act_temp_item_tv_temp);
				showTempResult(value, tempTextView);
			}
		};
		adapter2.setOnItemChildClickListener((adapter, view, position) -> {
			switch (view.getId()) {
				case R.id.act_temp_item_iv_alarm: {
					if (position >= 0 && position < records.size()) {
						TempEntry record = records.get(position);
						double bt1 = Double.valueOf(record.bt);
						showTempExceptionDialog(bt1);
					}

					return true;

				}
			}

			return false;

		});
		return adapter2;
	}

	@Override
	protected void onHasData() {
		noDataView.setVisibility(View.GONE);
	}

	@Override
	protected void onNoData() {
		noDataView.setVisibility(View.VISIBLE);
		noDataText.setText(R.string.temp_new_now_no_data);
		noDataText.getPaint().setFakeBoldText(true);
		noDataText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		noDataImage.setImageResource(R.drawable.use_length_ic_no_data);
	}

	@Override
	public TempMeasureAction getAction() {
		return new TempMeasurePresenter(this);
	}

	@Override
	public void onMeasureTimeout() {
		// Ignored when no remote order is pending, for example a late timeout after records
		// already arrived.
		if (waitingRemote) {
			waitingRemote = false;
			remoteMeasureButton.setEnabled(true);
		}
	}

	@Override
	public String getTitleString() {
		return getString(R.string.temp_new_measure_title);
	}

	@Override
	protected void initViews() {
		super.initViews();

		remoteMeasureButton = (TextView) findViewById(R.id.act_temp_remote_measure);
		ImageView settingImage = (ImageView) findViewById(R.id.title_right_iv);
		noDataView = findViewById(R.id.act_temp_include_no_data);
		noDataImage = (ImageView) findViewById(R.id.iv_no_data);
		noDataText = (TextView) findViewById(R.id.tv_tip);

		remoteMeasureButton.setOnClickListener(this);
		settingImage.setImageResource(R.drawable.temp_measure_icon_setting);
		settingImage.setVisibility(View.VISIBLE);
		settingImage.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case 100:
					// Request 100 is the settings screen opened from onClick; a missing extra
					// keeps the current unit before reload.
					tempUnit = data.getIntExtra("param", tempUnit);
					reload();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_temp_remote_measure:
				// Disabled before the order is sent so further taps cannot send more orders;
				// newestRecordTime, or null for an empty list, is the time every poll will send.
				remoteMeasureButton.setEnabled(false);
				mAction.sendRemoteMeasureOrder(newestRecordTime());
				waitingRemote = true;
				break;
			case R.id.title_right_iv:
				DeepLinkBuilder builder = DeepLinkBuilder.create();
				builder.setPath("tempSetting");
				builder.addParam("param", tempUnit);
				openForResult(builder.build(), 100);
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRefreshLayout().setLoadMoreEnabled(true);
		getRefreshLayout().setRefreshEnabled(true);
		mAction.loadTempFormat();
		mAction.loadRecords(true, "");
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		mAction.loadRecords(false, oldestRecordTime());
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mAction.findRecordsByDate(newestRecordTime());
	}

	@Override
	public void onTempFormatLoaded(int tempFormat) {
		tempUnit = tempFormat;
		reload();
	}

	@Override
	public void onRecordsLoaded(List<TempEntry> data, boolean isRefresh) {
		if (data != null && !data.isEmpty()) {
			if (isRefresh) {
				// Refresh results are newer, so they go to the top; paged results extend the
				// bottom.
				records.addAll(0, data);
			} else {
				records.addAll(data);
			}

			// Any non-empty result ends a pending remote wait and stops the poll timer, whether it
			// came from polling, pull-to-refresh or a page.
			if (waitingRemote) {
				waitingRemote = false;
				remoteMeasureButton.setEnabled(true);
				mAction.stopPolling();
			}
		}

		// A page with fewer than 30 records means the end of the local history
		if (!isRefresh) {
			// For example, a page of 12 or a null page ends the list with the footer, but only
			// when something is already shown.
			if (data == null || data.size() < 30) {
				if (!records.isEmpty()) {
					addFooter();
				}
			}
		}


		reload();
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_temp_temperature_measure;
	}
}
