/*
 * Lets the user browse blood pressure history one day at a time for the current device. The
 * displayed date text drives everything: the previous and next buttons and the date picker only
 * rewrite it. A text watcher reacts to every change by enabling or disabling the next button and
 * posting a BpmEvent on RxBus for that day.
 */
package com.lanlerio.aqsh.activity.old;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.action.old.BloodPressureHistoryAction;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.event.BpmEvent;
import com.lanlerio.aqsh.view.extra.DetailView;
import com.lanlerio.aqsh.ui.common.core.BaseCommonRefreshActivity;
import com.lanlerio.aqsh.ui.common.widget.DatePickerDialog;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BloodPressureHistoryActivity extends BaseCommonRefreshActivity<BloodPressureHistoryAction> implements DetailView {
    View layoutDatePick;
    View preDateButton;
    View nextDateButton;
    TextView dateText;
    View noDataView;

    /**
     * Posts a code 110 event carrying the current device and the shown date, then opens a loading
     * dialog; the text watcher calls this on every date change, so each step triggers one event.
     */
    @Override
    public void showEmptyState() {
        // 更新
        BpmEvent bpmEvent = new BpmEvent();
        bpmEvent.device = getApp().getCurrentDevice();
        bpmEvent.code = 110;
        bpmEvent.date = DateUtils2.parseDateOrNow(getString(R.string.date_format), dateText.getText().toString());
        RxBus.getInstance().post(bpmEvent);
        showLoadingDialog();
    }

    @Override
    public View getEmptyView() {
        return layoutDatePick;
    }

    @Override
    public BloodPressureHistoryAction getAction() {
        return new BloodPressureHistoryAction(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        layoutDatePick = findViewById(R.id.layout_date_pick);
        preDateButton = findViewById(R.id.pre_date);
        nextDateButton = findViewById(R.id.next_date);
        dateText = findViewById(R.id.tv_date);
        noDataView = findViewById(R.id.no_data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from getTitleResId, so a subclass that overrides that method reuses this
        // screen with another title.
        setTitleBarTitle(getTitleResId());
        // Registered before the first setText below, so setting the initial date already runs the
        // watcher and posts the first request.
        dateText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);

                Date today = DateUtils2.parseDateOrNow(getString(R.string.date_format), s.toString());
                // Formatting now as "yyyy-MM-dd" and parsing it back drops the time of day, giving
                // the start of today to compare against.
                Date time2 = DateUtils2.parseDateOrNow("yyyy-MM-dd", DateUtils2.formatLocale("yyyy-MM-dd", new Date()));
                // A shown date at or after the start of today disables next, so forward stepping
                // stops at today; any earlier day enables it.
                if (!(today.getTime() < time2.getTime())) {
                    nextDateButton.setEnabled(false);
                } else {
                    nextDateButton.setEnabled(true);
                }

                showEmptyState();
            }
        });
        dateText.setText(DateUtils2.formatLocale(getString(R.string.date_format), new Date()));
        preDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date today = DateUtils2.parseDateOrNow(getString(R.string.date_format), dateText.getText().toString());
                // Steps back one calendar day.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(today);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                today = calendar.getTime();
                dateText.setText(DateUtils2.formatLocale(getString(R.string.date_format), today));
            }
        });
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date today = DateUtils2.parseDateOrNow(getString(R.string.date_format), dateText.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(today);
                // Calendar arithmetic rolls over month and year ends, so the last day of a month
                // advances to the first of the next.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                today = calendar.getTime();
                dateText.setText(DateUtils2.formatLocale(getString(R.string.date_format), today));
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext());
                datePickerDialog.initialize();
                Date today = DateUtils2.parseDateOrNow(getString(R.string.date_format), dateText.getText().toString());
                datePickerDialog.setDate(today);
                datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                        // Joins the picker's three values with dashes and parses them with the
                        // same pattern used for today below.
                        String time = String.format(Locale.getDefault(), "%1$s-%2$s-%3$s", year, monthOfYear, dayOfMonth);
                        Date date = DateUtils2.parseDateOrNow("yyyy-MM-dd", time);
                        Date time2 = DateUtils2.parseDateOrNow("yyyy-MM-dd", DateUtils2.formatLocale("yyyy-MM-dd", new Date()));
                        // Today itself passes because the comparison is against the start of today
                        // with <=; later days keep the old text and only show a toast.
                        if (date.getTime() <= time2.getTime()) {
                            // Setting the text goes through the watcher, so a picked date posts
                            // its request just like the arrow buttons.
                            dateText.setText(DateUtils2.formatLocale(getString(R.string.date_format), date));
                        } else {
                            showShortToast(R.string.cannot_later_than_nowdate_1);
                        }
                    }
                });
                datePickerDialog.show();
            }
        });
    }

    public int getTitleResId() {
        return R.string.bpm_setting_history;
    }

    @Override
    public void setEditable(boolean flag) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_blood_pressure_history;
    }
}
