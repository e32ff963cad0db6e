/*
 * Runs an edit dialog that reports each outcome through UpdateCourseListener: saving, a request
 * for a time pick, the back key and touches on the dialog window. The dialog cannot be dismissed
 * by back or by outside taps. Only the cancel button dismisses it directly; saving and time
 * picking leave closing to the listener. The Course passed in is edited in place, so the caller
 * sees the new name on the same object it supplied.
 */
package com.lanlerio.aqsh.ui.fun.course.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.Course;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

/**
 * Dialog for editing one course name and its time slot, made by newInstance. course is read in
 * onCreateView; time may be empty.
 */
public class UpdateCourseFragment extends BaseDialogFragment implements View.OnClickListener {

    EditText courseEdit;
    TextView timeText;

    /**
     * Set only by newInstance. The touch handler also calls it without a null check.
     */
    private UpdateCourseListener listener;
    private String time;
    private Course course;

    public static UpdateCourseFragment newInstance(Course course, String time, UpdateCourseListener listener) {
        UpdateCourseFragment fragment = new UpdateCourseFragment();
        fragment.course = course;
        fragment.time = time;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sure:
                // Writes the trimmed name into the caller's Course before notifying, even when
                // listener is null. An entry of only spaces becomes an empty string.
                course.course = courseEdit.getText().toString().trim();
                if (listener != null) {
                    // The time sent is whatever timeText shows: the time given to newInstance, or
                    // the placeholder when that time was empty.
                    listener.onSaveCourse(course, timeText.getText().toString());
                }
                break;
            case R.id.course_update_timepicker:
                if (listener != null) {
                    // Only asks the listener for a time; this dialog does not update timeText
                    // itself.
                    listener.onPickTime(course);
                }
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fully transparent window background lets the inflated layout draw the visible dialog
        // shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogHelper.logWithTag("UpdateCourseFragment", "onKey");
                // The listener is used without a null check, so it must be set before the dialog
                // shows. An OnKeyListener sees both key down and key up, so onKeyBack runs only
                // on key up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        listener.onKeyBack(keyCode);
                    }
                    return true;
                }
                return false;
            }
        });
        // The listener's return value decides whether a touch on the window is consumed.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return listener.onDialogTouch(event);
            }
        });
        // With cancelable turned off, back and outside taps no longer close the dialog, so the key
        // listener above is the only handling of back.
        setCancelable(false);
        View inflate = inflater.inflate(R.layout.frag_update_course, container, false);
        courseEdit = (EditText) inflate.findViewById(R.id.course_update_course);
        timeText = (TextView) inflate.findViewById(R.id.course_update_timepicker);
        timeText.setOnClickListener(this);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.btn_sure).setOnClickListener(this);

        // course must be non-null here. An empty name leaves the field blank.
        if (!TextUtils.isEmpty(course.course)) {
            courseEdit.setText(course.course);
        }
        if (!TextUtils.isEmpty(time)) {
            timeText.setText(time);
        } else {
            // An empty time shows 00:00-00:00, the same string CourseTimePresenter treats as an
            // unset slot.
            timeText.setText("00:00-00:00");
        }
        return inflate;
    }

    public interface UpdateCourseListener {
        void onSaveCourse(Course course, String time);

        void onPickTime(Course course);

        void onKeyBack(int keyCode);

        boolean onDialogTouch(MotionEvent event);
    }
}
