package com.lanlerio.aqsh.ui.fun.datetimepicker;

import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Picks a time of day on a 24-hour clock. Starts on the string extras request_hour and
 * request_min ("08", "30"), or 00:00; returns "HH:mm".
 */
public class PickTimeActivity extends BasePickActivity {

    private TimePicker picker;

    @Override
    protected View createPicker() {
        picker = new TimePicker(this);
        picker.setIs24HourView(true);
        picker.setHour(readIntExtra("request_hour", 0, 23));
        picker.setMinute(readIntExtra("request_min", 0, 59));
        return picker;
    }

    @Override
    protected String getPickedValue() {
        picker.clearFocus();
        return String.format(Locale.US, "%02d:%02d", picker.getHour(), picker.getMinute());
    }
}
