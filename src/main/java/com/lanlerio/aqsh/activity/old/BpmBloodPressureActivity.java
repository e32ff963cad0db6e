/*
 * Shows one day's blood-pressure and heart-rate readings for the app's current device in a list,
 * with buttons and a date picker to change the day. The date text view is the single source of the
 * shown day: every change to its text runs a watcher that updates the next-day button and passes
 * the device and date string to mAction.showDevice. Results come back through showBloodPressures
 * together with their date, refill the shared pressures list behind the adapter, and switch the
 * status layout between content and empty. Pull-to-refresh repeats the same request for the shown
 * day.
 */
package com.lanlerio.aqsh.activity.old;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.action.old.BpmBloodPressureQueryAction;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.data.entity.BpmBloodPressure;
import com.lanlerio.aqsh.view.extra.BloodPressureView;
import com.lanlerio.aqsh.view.extra.DeviceView;
import com.lanlerio.aqsh.ui.common.core.BaseStatusLayoutActivity;
import com.lanlerio.aqsh.ui.common.widget.DatePickerDialog;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.ColorUtils;
import com.lanlerio.util.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BpmBloodPressureActivity extends BaseStatusLayoutActivity<DeviceView> implements BloodPressureView, OnRefreshListener {

    SwipeToLoadLayout refreshLayout;
    RecyclerView recyclerView;
    View preDateButton;
    View nextDateButton;
    TextView dateText;
    private BaseQuickAdapter<BpmBloodPressure, BaseViewHolder> adapter;

    /**
     * Backing list handed to the adapter when it is built; showBloodPressures refills it in place
     * and notifies, so this reference must stay the same for the adapter to see new rows.
     */
    private final List<BpmBloodPressure> pressures = new ArrayList<>();

    @Override
    public DeviceView getAction() {
        // Creates a new BpmBloodPressureQueryAction bound to this view on each call; the loading
        // calls in this class go through mAction.
        return new BpmBloodPressureQueryAction(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_status_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Binds the refresh layout, list, day buttons and date text from act_status_layout;
        // onCreate uses all of them after super.onCreate.
        refreshLayout = (com.aspsine.swipetoloadlayout.SwipeToLoadLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        preDateButton = findViewById(R.id.pre_date);
        nextDateButton = findViewById(R.id.next_date);
        dateText = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    public int getStatusContainerId() {
        return R.id.status_layout;
    }

    @Override
    public void showBloodPressures(List<com.lanlerio.aqsh.data.entity.BpmBloodPressure> bloodPressures, String date) {
        // Ignore results for a date that is no longer shown
        if (!dateText.getText().toString().equals(date)) {
            return;
        }
        // Replaces rather than appends, so each day shows only its own readings; a null list
        // counts as no readings and leads to the empty state below.
        pressures.clear();
        if (bloodPressures != null) {
            pressures.addAll(bloodPressures);
        }
        adapter.notifyDataSetChanged();

        // Stops the pull-to-refresh spinner in both the content and the empty case.
        refreshLayout.setRefreshing(false);
        if (pressures.isEmpty()) {
            getManager().showEmpty();
        } else {
            getManager().showContent();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(getHistoryTitleRes());

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setLoadMoreEnabled(false);

        dateText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Today is formatted and re-parsed with yyyy-MM-dd to drop the time of day, so the
                // comparison is by day: when the shown day is today the two are equal and next is
                // disabled.
                Date curDate = DateUtils2.parse(getString(R.string.date_format), s.toString());
                Date todayDate = DateUtils2.parse("yyyy-MM-dd", DateUtils2.format("yyyy-MM-dd", new Date()));
                // No stepping past today
                if (curDate.getTime() >= todayDate.getTime()) {
                    nextDateButton.setEnabled(false);
                } else {
                    nextDateButton.setEnabled(true);
                }
                // Every text change requests the readings for the new day, including the setText
                // calls made in onCreate.
                mAction.showDevice(getApp().getCurrentDevice(), dateText.getText().toString());
            }
        });

        // Setting today's date runs the watcher, which sets the next button state and issues the
        // first request.
        dateText.setText(DateUtils2.format(getString(R.string.date_format), new Date()));
        preDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date temp = DateUtils2.parse(getString(R.string.date_format), dateText.getText().toString());
                // Steps back one calendar day. Formatting drops the time of day, and the new text
                // reloads through the watcher.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(temp);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                temp = calendar.getTime();
                dateText.setText(DateUtils2.format(getString(R.string.date_format), temp));
            }
        });
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date temp = DateUtils2.parse(getString(R.string.date_format), dateText.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(temp);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                temp = calendar.getTime();
                dateText.setText(DateUtils2.format(getString(R.string.date_format), temp));
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker preset to the shown day; a picked day after today is refused
                // with a toast and leaves the text unchanged, so no request is made.
                DatePickerDialog dialog = new DatePickerDialog(getContext());
                dialog.build();
                dialog.setDate(DateUtils2.parse(getString(R.string.date_format),
                        dateText.getText().toString()));
                dialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // Builds the picked day as a yyyy-MM-dd string from the picker's three
                        // numbers and parses it, so it compares with today's midnight the same way
                        // the watcher does; picking today itself is allowed.
                        Date temp = DateUtils2.parse("yyyy-MM-dd",
                                String.format(Locale.getDefault(), "%1$s-%2$s-%3$s", year, month, day));
                        Date todayDate =
                                DateUtils2.parse("yyyy-MM-dd", DateUtils2.format("yyyy-MM-dd", new Date()));
                        if (temp.getTime() <= todayDate.getTime()) {
                            dateText.setText(DateUtils2.format(getString(R.string.date_format), temp));
                        } else {
                            showShortToast(R.string.cannot_later_than_nowdate_1);
                        }
                    }
                });
                dialog.show();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Each row shows the reading time as HH:mm, the heart rate, and the max pressure (pcp) and
        // min pressure (pdp), colouring a pressure red_400 when it is out of range.
        adapter = new BaseQuickAdapter<BpmBloodPressure, BaseViewHolder>(R.layout.item_bpm_blood, pressures) {
            @Override
            protected void convert(BaseViewHolder helper, BpmBloodPressure item) {
                helper.setText(R.id.date, DateUtils2.format("HH:mm", item.createtime));
                // Heart rates above 200 show the data_illegal text instead of the number; 200
                // itself is still shown.
                if (item.pm <= 200) {
                    helper.setText(R.id.tv_bpm, String.valueOf(item.pm));
                } else {
                    helper.setText(R.id.tv_bpm, R.string.data_illegal);
                }
                helper.setText(R.id.tv_max_pressure, String.valueOf(item.pcp));
                // Max pressure from 90 to 139 inclusive uses the normal colour; for example 139
                // stays normal while 140 or 89 turns red_400.
                if (item.pcp >= 90 && item.pcp <= 139) {
                    helper.setTextColor(R.id.tv_max_pressure, ColorUtils.getColor(BpmBloodPressureActivity.this.getContext(), R.color.home_tab_bar_background));
                } else {
                    helper.setTextColor(R.id.tv_max_pressure, ColorUtils.getColor(BpmBloodPressureActivity.this.getContext(), R.color.red_400));
                }

                helper.setText(R.id.tv_min_pressure, String.valueOf(item.pdp));
                // Min pressure from 60 to 89 inclusive is normal; 59 or 90 is shown in red_400.
                if (item.pdp >= 60 && item.pdp <= 89) {
                    helper.setTextColor(R.id.tv_min_pressure, ColorUtils.getColor(BpmBloodPressureActivity.this.getContext(), R.color.home_tab_bar_background));
                } else {
                    helper.setTextColor(R.id.tv_min_pressure, ColorUtils.getColor(BpmBloodPressureActivity.this.getContext(), R.color.red_400));
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Sets the same date again now that the adapter exists; TextView.setText notifies watchers
        // even for equal text, so a second request for today is made.
        dateText.setText(DateUtils2.format(getString(R.string.date_format), new Date()));

        // Header row reusing the item layout with column titles
        View head = LayoutInflater.from(this)
                .inflate(R.layout.item_bpm_blood, (ViewGroup) getWindow().getDecorView(), false);
        ((TextView) head.findViewById(R.id.date)).setText(R.string.time);
        ((TextView) head.findViewById(R.id.tv_bpm)).setText(R.string.heart_rate);
        ((TextView) head.findViewById(R.id.tv_min_pressure)).setText(R.string.min_pressure);
        ((TextView) head.findViewById(R.id.tv_max_pressure)).setText(R.string.max_pressure);
        // The header is a row of the item layout with its four cells relabelled as column titles;
        // it is inflated against the decor view only for layout parameters, not attached there,
        // and the adapter places it above the readings.
        adapter.addHeaderView(head);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the shown day; the spinner stops when showBloodPressures runs.
        mAction.showDevice(getApp().getCurrentDevice(), dateText.getText().toString());
    }

    /**
     * Title resource that onCreate applies to the title bar.
     */
    public int getHistoryTitleRes() {
        return R.string.history;
    }
}
