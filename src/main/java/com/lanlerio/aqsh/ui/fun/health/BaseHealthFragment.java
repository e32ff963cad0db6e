/*
 * Base fragment for health screens that treats the date view's "yyyy-MM-dd" text as the one record
 * of which day is shown. The next and previous buttons, the date picker and the today action only
 * rewrite that text. afterTextChanged then parses it, enables next only for days before today, and
 * passes the date to the subclass's onDateChanged. The today and selectedDate calendars are shared
 * working state, and selectedDate is re-read from the text before each use.
 */
package com.lanlerio.aqsh.ui.fun.health;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.BaseStatusFragment;
import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;
import com.lanlerio.aqsh.ui.common.widget.DatePickerDialog;
import com.lanlerio.sekyo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseHealthFragment<T extends HealthAction> extends BaseStatusFragment<T> implements FragmentNavigator, View.OnClickListener, TextWatcher, HealthView {
    /**
     * Midnight of the current day, set in initViews, which afterTextChanged compares the shown
     * date against.
     */
    protected Calendar today = Calendar.getInstance();
    /**
     * Working calendar for date arithmetic; it is overwritten from the date view's text before
     * every change, so its earlier value never matters.
     */
    protected Calendar selectedDate = Calendar.getInstance();

    protected View nextButton;
    protected View previousButton;
    protected TextView dateView;
    protected SimpleDateFormat dateFormat;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Parsing and formatting share this pattern, so text written by any path here parses back
        // to the same day at midnight.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Clearing the time fields makes today exactly midnight, so a shown date equal to today is
        // not strictly before it.
        today.setTimeInMillis(System.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        dateView = (TextView) view.findViewById(R.id.tv_date);
        nextButton = view.findViewById(R.id.btn_next);
        previousButton = view.findViewById(R.id.btn_pre);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }

        if (dateView != null) {
            dateView.addTextChangedListener(this);
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The picker starts from the shown day; if the text does not parse, the
                        // picker is not opened and only the stack trace is printed.
                        Date date = dateFormat.parse(dateView.getText().toString());
                        selectedDate.setTime(date);

                        DatePickerDialog pickDialog = new DatePickerDialog(getContext());
                        pickDialog.setupPicker();
                        pickDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(int year, int month, int mDay) {
                                selectedDate.set(Calendar.YEAR, year);
                                // Calendar.MONTH counts from 0, so the month from the listener is
                                // lowered by one before it is stored, e.g. 3 becomes 2.
                                selectedDate.set(Calendar.MONTH, month - 1);
                                selectedDate.set(Calendar.DAY_OF_MONTH, mDay);
                                // A day after now is rejected with a toast and the text stays
                                // unchanged; today itself is accepted because its midnight is not
                                // later than the current time.
                                if (selectedDate.getTimeInMillis() > System
                                        .currentTimeMillis()) {
                                    showShortToast(R.string.cannot_later_than_nowdate_1);
                                } else {
                                    Date date = selectedDate.getTime();
                                    dateView.setText(dateFormat.format(date));
                                }
                            }
                        });

                    pickDialog.showPicker();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            Date date = dateFormat.parse(s.toString());
            // Next is enabled only for days strictly before today's midnight: when the text shows
            // today the millis are equal and next is disabled, while any earlier day enables it.
            nextButton.setEnabled(date.getTime() < today.getTimeInMillis());
            onDateChanged(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text leaves next enabled and skips onDateChanged.
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called with the parsed day each time the text changes to a valid date, after the next
     * button's state has been set.
     */
    protected abstract void onDateChanged(Date date);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                try {
                    Date date = dateFormat.parse(dateView.getText().toString());
                    selectedDate.setTime(date);
                    // The default lenient Calendar rolls over out-of-range days, so day 31 plus
                    // one becomes the 1st of the following month.
                    selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) + 1);
                    // Writing the text triggers afterTextChanged, which reloads the data for the
                    // new day.
                    dateView.setText(dateFormat.format(selectedDate.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.btn_pick:
                // Jumps back to today; the text change drives the reload just as in the other
                // cases.
                dateView.setText(dateFormat.format(today.getTime()));
                break;
            case R.id.btn_pre:
                try {
                    Date date = dateFormat.parse(dateView.getText().toString());
                    selectedDate.setTime(date);
                    // Day 1 minus one gives 0, which rolls back to the last day of the previous
                    // month.
                    selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 1);
                    dateView.setText(dateFormat.format(selectedDate.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dateView != null) {
            // The fragment itself is the watcher, so it is detached here to stop callbacks into a
            // torn-down view.
            dateView.removeTextChangedListener(this);
        }
    }
}
