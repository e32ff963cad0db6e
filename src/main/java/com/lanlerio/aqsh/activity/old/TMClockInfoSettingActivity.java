/*
 * Edits one reminder: an hour and a minute wheel, a content text entered through a dialog, and a
 * voice option whose check box shows or hides the voice controls. The reminder to edit arrives as
 * the KEY_DATA parcelable extra and, when present, presets the wheels, the voice box and the
 * content; when absent, the wheels start at 00:00. The widgets and the reminder are handed out
 * through the VoiceClockView getters to the TMClockInfoPresenter that getAction creates, and no
 * saving is done in this class.
 */
package com.lanlerio.aqsh.activity.old;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.action.old.TMClockInfoPresenter;
import com.lanlerio.aqsh.data.entity.VoiceTMClockInfo;
import com.lanlerio.aqsh.view.extra.VoiceClockView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.InputDialog;
import com.lanlerio.aqsh.ui.common.widget.wheelview.NumericWheelAdapter;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.sekyo.R;

public class TMClockInfoSettingActivity extends BaseActivity<TMClockInfoPresenter> implements VoiceClockView {

    WheelView hourWheel;
    WheelView minWheel;
    View repeatLayout;
    View contentLayout;
    CheckBox voiceCheckBox;
    TextView repeatText;
    TextView contentText;
    View voiceLayout;
    TextView timeText;
    View recordButton;
    View deleteButton;
    CheckBox playCheckBox;
    TextView rightButton;
    /**
     * Reminder from the launching intent; null when a new one is being set up.
     */
    VoiceTMClockInfo clockInfo;

    @Override
    public VoiceTMClockInfo getClockInfo() {
        return clockInfo;
    }

    @Override
    public CheckBox getVoiceCheckBox() {
        return voiceCheckBox;
    }

    @Override
    public View getRecordButton() {
        return recordButton;
    }

    @Override
    public View getDeleteButton() {
        return deleteButton;
    }

    @Override
    public CheckBox getPlayCheckBox() {
        return playCheckBox;
    }

    @Override
    public TextView getTimeText() {
        return timeText;
    }

    @Override
    public View getRightButton() {
        // No click listener is set on this button here; its confirm action is left to whoever
        // obtains it through this getter.
        return rightButton;
    }

    @Override
    public TMClockInfoPresenter getAction() {
        return new TMClockInfoPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_old_tmclock_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();

        hourWheel = (WheelView) findViewById(R.id.hour);
        minWheel = (WheelView) findViewById(R.id.min);
        repeatLayout = findViewById(R.id.layout_repeat);
        contentLayout = findViewById(R.id.layout_content);
        voiceCheckBox = (CheckBox) findViewById(R.id.cb_voice);
        repeatText = (TextView) findViewById(R.id.tv_repeat);
        contentText = (TextView) findViewById(R.id.tv_content);
        voiceLayout = findViewById(R.id.layout_voice);
        timeText = (TextView) findViewById(R.id.tv_time);
        recordButton = findViewById(R.id.btn_record);
        deleteButton = findViewById(R.id.delete);
        playCheckBox = (CheckBox) findViewById(R.id.cb_play);
        rightButton = (TextView) findViewById(R.id.title_right_btn);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the view setup can use it
        clockInfo = getIntent().getParcelableExtra("KEY_DATA");
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getTitleResId());

        // Both wheels start at 0, so an item index equals the hour or minute it shows and
        // setCurrentItem can take the parsed value directly.
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        minWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

        // Hidden controls use INVISIBLE, so the voice row keeps its space and the layout does not
        // shift when the box is toggled.
        voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                voiceLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
        voiceCheckBox.setChecked(false);
        // setChecked(false) fires the listener only when the state actually changes, so the
        // visibility is also set directly for a box that starts unchecked.
        voiceLayout.setVisibility(View.INVISIBLE);

        rightButton.setText(android.R.string.ok);
        rightButton.setVisibility(View.VISIBLE);

        if (clockInfo != null) {
            // time is stored as "HH:mm"
            int hour = ParseUtils.parseIntValueOrZero(clockInfo.time.substring(0, 2));
            int min = ParseUtils.parseIntValueOrZero(clockInfo.time.substring(3));

            hourWheel.setCurrentItem(hour);
            minWheel.setCurrentItem(min);
            // Voice counts as on when either a voice path or a local value is non-empty; checking
            // the box here also reveals the voice row through the listener.
            voiceCheckBox.setChecked(!TextUtils.isEmpty(clockInfo.voice_path) || !TextUtils.isEmpty(clockInfo.local));
            contentText.setText(clockInfo.content);
        } else {
            hourWheel.setCurrentItem(0);
            minWheel.setCurrentItem(0);
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts with the current content, limits input to 15 characters, and
                // on confirm writes the result back into contentText, where getContentText exposes
                // it.
                InputDialog inputDialog = new InputDialog(getContext());
                inputDialog.build();
                inputDialog.setTitle(R.string.remind_content);
                inputDialog.setMaxLength(15);
                inputDialog.setText(contentText.getText().toString());
                inputDialog.setHint(R.string.remind_content);
                inputDialog.setNegativeButton(android.R.string.cancel, null);
                inputDialog.setPositiveButton(android.R.string.ok, new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String result) {
                        contentText.setText(result);
                    }
                }, true);
                inputDialog.show();
            }
        });
    }

    public int getTitleResId() {
        return R.string.drag_reminder_settings;
    }

    @Override
    public TextView getContentText() {
        return contentText;
    }

    @Override
    public View getRepeatLayout() {
        return repeatLayout;
    }

    @Override
    public WheelView getHourWheel() {
        return hourWheel;
    }

    @Override
    public WheelView getMinWheel() {
        return minWheel;
    }

    @Override
    public TextView getRepeatText() {
        return repeatText;
    }
}
