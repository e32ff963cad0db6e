package com.lanlerio.aqsh.ui.fun.datetimepicker;

import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day. Starts on the day given by the int extras current_year, current_month (January
 * is 1) and current_day, or on today when they are missing or 0; returns "yyyy-MM-dd".
 */
public class PickDateActivity extends BasePickActivity {

    private DatePicker picker;

    @Override
    protected View createPicker() {
        Calendar today = Calendar.getInstance();
        int year = getIntent().getIntExtra("current_year", 0);
        int month = getIntent().getIntExtra("current_month", 0);
        int day = getIntent().getIntExtra("current_day", 0);
        if (year <= 0 || month < 1 || month > 12 || day < 1 || day > 31) {
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH) + 1;
            day = today.get(Calendar.DAY_OF_MONTH);
        }
        picker = new DatePicker(this);
        picker.init(year, month - 1, day, null);
        return picker;
    }

    @Override
    protected String getPickedValue() {
        picker.clearFocus();
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
