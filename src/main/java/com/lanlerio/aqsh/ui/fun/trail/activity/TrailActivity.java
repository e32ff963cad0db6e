/*
 * History-track screen: the user picks a date and a begin and end time through picker activities.
 * The results are stored as the text of three buttons. getBeginTime and getEndTime rebuild
 * "yyyy-MM-dd HH:mm" strings from that text, which the TrailView contract exposes. Show and replay
 * each ask the presenter to load records and hand them to the TrailMapView fragment. Map type
 * changes return from MapTypeSelectFragment through onStatusChanged. onCreate uses the buttons
 * right after super.onCreate, so initViews must have bound them by then.
 */
package com.lanlerio.aqsh.ui.fun.trail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.callback.StatusListener;
import com.lanlerio.aqsh.data.bean.Record;
import com.lanlerio.aqsh.module.function.trail.TrailView;
import com.lanlerio.aqsh.module.function.trail.contract.TrailAction;
import com.lanlerio.aqsh.module.function.trail.contract.TrailPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.fragment.MapTypeSelectFragment;
import com.lanlerio.aqsh.ui.fun.datetimepicker.PickDateActivity;
import com.lanlerio.aqsh.ui.fun.datetimepicker.PickTimeActivity;
import com.lanlerio.aqsh.ui.fun.trail.fragment.TrailMapView;
import com.lanlerio.aqsh.utils.ViewClickUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 轨迹 View
 */
@Router("device/trail")
public class TrailActivity extends BaseActivity<TrailAction> implements TrailView, View.OnClickListener, StatusListener {

    /**
     * The button text is the screen's state: the date in the date_format resource and the times as
     * hour:minute. getBeginTime and getEndTime parse this text back.
     */
    Button dateButton;

    Button beginTimeButton;

    Button endTimeButton;

    CheckBox baseStationCheckBox;

    private TrailMapView mapView;

    @Override
    public CheckBox getBaseStationCheckBox() {
        return baseStationCheckBox;
    }

    @Override
    public boolean isBaseStationChecked() {
        return baseStationCheckBox.isChecked();
    }

    @Override
    public TrailAction getAction() {
        return new TrailPresenter(this);
    }

    @Override
    public String getBeginTime() {
        // Before the views are bound, the current time is returned instead of a text-based value.
        if (dateButton == null || beginTimeButton == null) {
            return DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.removeTimeZoneOffset(new Date()));
        }

        String result = dateButton.getText().toString();
        String time = beginTimeButton.getText().toString().trim();
        // A begin text of "08:30" becomes the date text followed by " 08:30:00". The
        // date_time_format resource must therefore match date_format plus " HH:mm:ss", or
        // parseDateOrThrow throws. The result is shifted by removeTimeZoneOffset and reformatted,
        // which drops the seconds.
        result = String.format(Locale.getDefault(), "%1$s %2$s:00", result, time);

        return DateUtils2.formatDate("yyyy-MM-dd HH:mm",
                DateUtils2.removeTimeZoneOffset(
                        DateUtils2.parseDateOrThrow(getString(R.string.date_time_format), result)));
    }

    @Override
    protected void initViews() {
        super.initViews();

        dateButton = (Button) findViewById(R.id.trail_btn_date);
        beginTimeButton = (Button) findViewById(R.id.trail_btn_begin_time);
        endTimeButton = (Button) findViewById(R.id.trail_btn_end_time);

        baseStationCheckBox = (CheckBox) findViewById(R.id.trail_cb_base_station);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. Request codes 0, 1 and 2 are the ones sent by selDate,
        // selBeginTime and selEndTime. The date picker returns yyyy-MM-dd, which is reformatted to
        // date_format so getBeginTime can parse the button text. Empty results leave the buttons
        // unchanged.
        if (requestCode == 0 && resultCode == -1) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                result = DateUtils2.formatDate(getString(R.string.date_format),
                        DateUtils2.parseDateOrThrow("yyyy-MM-dd", result));

                dateButton.setText(result);
            }
        } else if (requestCode == 1 && resultCode == -1) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                beginTimeButton.setText(result);
            }
        } else if (requestCode == 2 && resultCode == -1) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                endTimeButton.setText(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The six ids handled here are the six views given this listener in onCreate; other ids
        // are ignored.
        switch (v.getId()) {
            case R.id.trail_btn_date:
                this.selDate(v);
                break;

            case R.id.trail_btn_begin_time:
                this.selBeginTime(v);
                break;

            case R.id.trail_btn_end_time:
                this.selEndTime(v);
                break;

            case R.id.trail_btn_trail:
                this.showTrail();
                break;

            case R.id.trail_btn_replay:
                this.replayTrail();
                break;

            case R.id.trail_fab_type:
                this.showMapTypeSelector();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.historicalroute);

        // Every clickable view routes through ViewClickUtils.setThrottledClickListener to the same
        // onClick dispatcher.
        ViewClickUtils.setThrottledClickListener(dateButton, this);
        ViewClickUtils.setThrottledClickListener(beginTimeButton, this);
        ViewClickUtils.setThrottledClickListener(endTimeButton, this);
        ViewClickUtils.setThrottledClickListener(findViewById(R.id.trail_btn_trail), this);
        ViewClickUtils.setThrottledClickListener(findViewById(R.id.trail_btn_replay), this);
        ViewClickUtils.setThrottledClickListener(findViewById(R.id.trail_fab_type), this);

        // The map fragment from the layout is used by show, replay, the type selector and
        // onStatusChanged.
        mapView = (TrailMapView) getSupportFragmentManager().findFragmentById(R.id.trail_map);

        String today = DateUtils2.formatNow(getString(R.string.date_format));
        dateButton.setText(today);
        // The default window is the last hour on today's date, starting no earlier than midnight.
        boolean hourAgoIsToday = today.equals(DateUtils2.formatDate(getString(R.string.date_format),
                new Date(System.currentTimeMillis() - 3600000L)));
        // When an hour ago falls on the previous day, at 00:20 for example, the begin time becomes
        // "00:00" so the window stays on the displayed date. At other times it is the value
        // formatHoursAgo(1) gives.
        beginTimeButton.setText(hourAgoIsToday ? DateUtils2.formatHoursAgo(1) : "00:00");
        endTimeButton.setText(DateUtils2.formatHoursAgo(0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_trail;
    }

    public void selBeginTime(View v) {
        Intent intent = new Intent(this, PickTimeActivity.class);
        try {
            // The current text is split on ":" to prefill the picker. Text without a colon throws
            // on t[1], which is caught and logged, and the picker then opens with no preset.
            // Request code 1 routes the result to the begin button.
            String time = beginTimeButton.getText().toString().trim();
            String[] t = time.split(":");
            intent.putExtra("request_hour", t[0]);
            intent.putExtra("request_min", t[1]);
        } catch (Exception ex) {
            LogHelper.logWithTag("TrailActivity", ex);
        }
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_top_down);
    }

    public void selDate(View v) {
        Intent intent = new Intent(this, PickDateActivity.class);
        try {
            String time = dateButton.getText().toString().trim();
            // java.util.Date counts years from 1900 and months from 0, hence +1900 and +1; month
            // index 0 is sent as 1. A parse failure is logged and the picker opens without current
            // values.
            Date date = DateUtils2.parseDateOrThrow(getString(R.string.date_format), time);
            intent.putExtra("current_year", date.getYear() + 1900);
            intent.putExtra("current_month", date.getMonth() + 1);
            intent.putExtra("current_day", date.getDate());
        } catch (Exception ex) {
            LogHelper.logWithTag("TrailActivity", ex);
        }
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_top_down);
    }

    public void selEndTime(View v) {
        Intent intent = new Intent(this, PickTimeActivity.class);
        try {
            String time = endTimeButton.getText().toString().trim();
            String[] t = time.split(":");
            intent.putExtra("request_hour", t[0]);
            intent.putExtra("request_min", t[1]);
        } catch (Exception ex) {
            LogHelper.logWithTag("TrailActivity", ex);
        }
        // Request code 2 routes the picked time to the end button.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_top_down);
    }

    @Override
    public void onStatusChanged(int status) {
        // The status chosen in MapTypeSelectFragment is passed straight to the map as its type.
        mapView.setMapType(status);
    }

    @Override
    public String getEndTime() {
        // Mirrors getBeginTime with the end button. Both share one date button, so the window
        // always lies within a single day.
        if (dateButton == null || endTimeButton == null) {
            return DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.removeTimeZoneOffset(new Date()));
        }

        String result = dateButton.getText().toString();
        String time = endTimeButton.getText().toString().trim();
        result = String.format(Locale.getDefault(), "%1$s %2$s:00", result, time);

        return DateUtils2.formatDate("yyyy-MM-dd HH:mm",
                DateUtils2.removeTimeZoneOffset(
                        DateUtils2.parseDateOrThrow(getString(R.string.date_time_format), result)));
    }

    private void showTrail() {
        showLoadingDialog(R.string.loading);

        // Any running replay and the old trail are cleared before the request, so stale lines do
        // not stay while new records load.
        mapView.stopReplay();
        mapView.clearMap();

        // 开始加载
        mAction.loadRecords(getApp().getCurrentDevice(), getApp().getCurrentUser(), new TrailAction.RecordCallback() {
            @Override
            public void onLoaded(List<Record> records) {
                closeDialog();

                mapView.drawTrail(records);
            }
        });
    }

    private void replayTrail() {
        showLoadingDialog(R.string.loading);

        mapView.stopReplay();
        mapView.clearMap();

        // The same load as showTrail, but the records go to replayTrail instead of drawTrail.
        mAction.loadRecords(getApp().getCurrentDevice(), getApp().getCurrentUser(), new TrailAction.RecordCallback() {
            @Override
            public void onLoaded(List<Record> records) {
                closeDialog();

                mapView.replayTrail(records);
            }
        });
    }

    private void showMapTypeSelector() {
        // The selector receives this activity as its listener and the map's current type, and the
        // user's choice comes back through onStatusChanged.
        MapTypeSelectFragment fragment = new MapTypeSelectFragment();
        fragment.setListener(this);
        fragment.setCurrentType(mapView.getMapType());
        fragment.show(getSupportFragmentManager(), "TrailActivity");
    }
}
