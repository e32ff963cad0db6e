package com.lanlerio.aqsh.ui.fun.datetimepicker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Picks a time slot: a start and an end time of day, side by side on 24-hour clocks. Starts on
 * the string extras BEGIN_request_hour/BEGIN_request_min and END_request_hour/END_request_min
 * (or 00:00); returns "HH:mm-HH:mm". Whether the end lies after the start is for the caller to
 * check.
 */
public class PickTimeSlotActivity extends BasePickActivity {

    private TimePicker beginPicker;
    private TimePicker endPicker;

    @Override
    protected View createPicker() {
        beginPicker = newPicker(readIntExtra("BEGIN_request_hour", 0, 23), readIntExtra("BEGIN_request_min", 0, 59));
        endPicker = newPicker(readIntExtra("END_request_hour", 0, 23), readIntExtra("END_request_min", 0, 59));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(beginPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(endPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    private TimePicker newPicker(int hour, int minute) {
        TimePicker picker = new TimePicker(this);
        picker.setIs24HourView(true);
        picker.setHour(hour);
        picker.setMinute(minute);
        return picker;
    }

    @Override
    protected String getPickedValue() {
        beginPicker.clearFocus();
        endPicker.clearFocus();
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", beginPicker.getHour(), beginPicker.getMinute(),
                endPicker.getHour(), endPicker.getMinute());
    }
}
