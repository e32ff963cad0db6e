package com.lanlerio.aqsh.ui.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import com.lanlerio.sekyo.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day. It opens on today unless setDate gives another day. OK reports the year, the
 * month counted from 1 (January is 1) and the day of the month; whether the day is allowed is
 * for the listener to decide.
 * <p>
 * Call one of init()/initialize()/build()/prepare()/setupPicker() first; they all reset the
 * picker to today.
 */
public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    private final Context context;
    private final Calendar calendar = Calendar.getInstance();
    private OnDateSetListener listener;

    public DatePickerDialog(Context context) {
        this.context = context;
    }

    public DatePickerDialog init() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        return this;
    }

    public DatePickerDialog initialize() {
        return init();
    }

    public DatePickerDialog build() {
        return init();
    }

    public DatePickerDialog prepare() {
        return init();
    }

    public DatePickerDialog setupPicker() {
        return init();
    }

    /**
     * A null date keeps the current one.
     */
    public DatePickerDialog setDate(Date date) {
        if (date != null) {
            calendar.setTime(date);
        }
        return this;
    }

    public DatePickerDialog setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final DatePicker picker = new DatePicker(context);
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.clearFocus();
                        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (listener != null) {
                            listener.onDateSet(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
                        }
                    }
                })
                .show();
    }

    public void showPicker() {
        show();
    }
}
