package com.lanlerio.aqsh.ui.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.lanlerio.sekyo.R;

/**
 * Picks a start and an end time of day side by side. OK reports both; checking that the range
 * makes sense is left to the listener.
 */
public class TimeRangeDialog {

    public interface TimeSetListener {
        void onTimeSet(TimePicker view, int startHour, int startMinute, int endHour, int endMinute);
    }

    private final Context context;
    private final TimeSetListener listener;
    private final TimePicker startPicker;
    private final TimePicker endPicker;

    public TimeRangeDialog(Context context, TimeSetListener listener, int startHour, int startMinute,
                           int endHour, int endMinute, boolean is24HourView) {
        this.context = context;
        this.listener = listener;
        startPicker = newPicker(startHour, startMinute, is24HourView);
        endPicker = newPicker(endHour, endMinute, is24HourView);
    }

    private TimePicker newPicker(int hour, int minute, boolean is24HourView) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(is24HourView);
        picker.setHour(hour);
        picker.setMinute(minute);
        return picker;
    }

    public void showDialog() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        if (startPicker.getParent() != null) ((ViewGroup) startPicker.getParent()).removeView(startPicker);
        if (endPicker.getParent() != null) ((ViewGroup) endPicker.getParent()).removeView(endPicker);
        layout.addView(startPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(endPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onTimeSet(startPicker, startPicker.getHour(), startPicker.getMinute(),
                                    endPicker.getHour(), endPicker.getMinute());
                        }
                    }
                })
                .show();
    }
}
