/*
 * A dialog for picking an alarm's repeat mode (once, daily or custom weekdays), with a weekday
 * checkbox row for the custom mode. newInstance stores the starting type, weeks string and
 * listener in fields. onCreateView reads those fields to preset the controls, and then the radio
 * listener and the OK button update and report them. The weeks string is seven '0'/'1' characters,
 * Sunday first, and the same order is used for both reading and writing it. Cancel only dismisses,
 * and onStart widens the window.
 */
package com.lanlerio.aqsh.fragment.old;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.aqsh.utils.DialogHelper;
import com.lanlerio.sekyo.R;

// 选择闹钟类型
public class ClockTypeSelectedFragment extends BaseDialogFragment {
    RadioButton once;
    RadioButton daily;
    RadioButton diy;

    RadioGroup radioGroup;
    CheckBox monday;
    CheckBox tuesday;
    CheckBox wednesday;
    CheckBox thursday;
    CheckBox friday;
    CheckBox saturday;
    CheckBox sunday;
    View footer;
    View ok;
    View cancel;

    /**
     * Sunday sits at index 0 through Saturday at 6, so "0111110" means Monday to Friday.
     */
    private final CheckBox[] WEEKCBS = new CheckBox[7];
    private OnTypeSelectedListener listener;
    /**
     * Changed by the radio listener and read when OK is pressed.
     */
    private int type;                           // 闹钟类型
    /**
     * Read only when the view is built; OK builds its own string from the checkboxes.
     */
    private String weeks;

    public interface OnTypeSelectedListener {
        void onTypeSelected(int type, String weeks);
    }

    /**
     * Values are put straight into fields rather than into arguments.
     */
    public static ClockTypeSelectedFragment newInstance(int type, String weeks, OnTypeSelectedListener listener) {
        ClockTypeSelectedFragment fragment = new ClockTypeSelectedFragment();
        fragment.type = type;
        fragment.listener = listener;
        fragment.weeks = weeks;
        return fragment;
    }

    @Override
    public ActionLifecycle getAction() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_old_clocktype_select;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        once = (RadioButton) view.findViewById(R.id.once);
        daily = (RadioButton) view.findViewById(R.id.daily);
        diy = (RadioButton) view.findViewById(R.id.diy);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        monday = (CheckBox) view.findViewById(R.id.monday);
        tuesday = (CheckBox) view.findViewById(R.id.tuesday);
        wednesday = (CheckBox) view.findViewById(R.id.wednesday);
        thursday = (CheckBox) view.findViewById(R.id.thursday);
        friday = (CheckBox) view.findViewById(R.id.friday);
        saturday = (CheckBox) view.findViewById(R.id.saturday);
        sunday = (CheckBox) view.findViewById(R.id.sunday);
        footer = view.findViewById(R.id.footer);
        ok = view.findViewById(R.id.btn_ok);
        cancel = view.findViewById(R.id.btn_cancel);

        // Fills the helper field inherited from BaseDialogFragment.
        mDialogUtils = DialogHelper.createDialogUtils(getContext());

        // 1: once, 2: every day, 3: custom weekdays
        switch (type) {
            case 2:
                daily.setChecked(true);
                footer.setVisibility(View.GONE);
                break;
            case 3:
                diy.setChecked(true);
                footer.setVisibility(View.VISIBLE);
                break;
            case 1:
                once.setChecked(true);
                footer.setVisibility(View.GONE);
                break;
        }

        WEEKCBS[0] = sunday;
        WEEKCBS[1] = monday;
        WEEKCBS[2] = tuesday;
        WEEKCBS[3] = wednesday;
        WEEKCBS[4] = thursday;
        WEEKCBS[5] = friday;
        WEEKCBS[6] = saturday;

        // Presets weekdays only in custom mode, and only from a string of exactly seven
        // characters. Only '1' checks a box, so any other character leaves it as the layout set
        // it.
        if (!TextUtils.isEmpty(weeks) && type == 3 && weeks.length() == WEEKCBS.length) {
            char[] chars = weeks.toCharArray();
            for (int i = 0; i < WEEKCBS.length; i++) {
                if (chars[i] == '1') {
                    WEEKCBS[i].setChecked(true);
                }
            }
        }

        // Without a listener, switching buttons does not change type or the footer, and OK only
        // dismisses the dialog.
        if (listener != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.once:
                            type = 1;
                            footer.setVisibility(View.GONE);
                            break;
                        case R.id.daily:
                            type = 2;
                            footer.setVisibility(View.GONE);
                            break;
                        case R.id.diy:
                            type = 3;
                            footer.setVisibility(View.VISIBLE);
                            break;
                    }

                }
            });
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field and stays null unless type is 3. For example, with
                // Monday and Friday checked it becomes "0100010".
                String weeks = null;
                if (type == 3) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < WEEKCBS.length; i++) {
                        if (WEEKCBS[i].isChecked()) {
                            sb.append(1);
                        } else {
                            sb.append(0);
                        }
                    }
                    weeks = sb.toString();
                }

                if (listener != null) {
                    listener.onTypeSelected(type, weeks);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Sets the window width to the screen width less 32dp, for a 16dp gap at each side, and keeps
     * the current height. This is done here because the dialog window exists by the time it
     * starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Context context = getContext();
                window.setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 32),
                        window.getAttributes().height);
            }
        }
    }

}
