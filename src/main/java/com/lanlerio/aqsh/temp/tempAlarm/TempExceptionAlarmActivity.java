/*
 * Screen for editing a device's abnormal temperature alarm: an on/off switch, lower and upper
 * bounds, and a phone number. onCreate reads the display unit and asks the presenter to load the
 * settings. They arrive through showAlarm, first from the local store and then from the server,
 * and each arrival replaces alarmEntry and redraws the screen. Bound pickers run in a bottom wheel
 * popup whose choice lands in pickedTemp, and refreshUi applies it on confirm. Save validates the
 * phone number and passes the whole edited entry to the presenter.
 */
package com.lanlerio.aqsh.temp.tempAlarm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.BTExceptionAlarmEntry;
import com.lanlerio.aqsh.widget.popup.ClearChatPopup;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

import java.util.Locale;

@Router(value = "tempExceptionAlarm", intParams = "param")
public class TempExceptionAlarmActivity extends BaseActivity<TempExceptionAlarmAction>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ClearChatPopup.PopupClickListener, TempExceptionAlarmView {

    private TextView lowerSettingText;
    private TextView highSettingText;
    private EditText phoneEdit;
    private View alarmContainer;
    private Switch alarmSwitch;
    /**
     * 1 shows Fahrenheit and any other value shows Celsius; it is read from extra "param".
     */
    private int tempUnit;
    private ClearChatPopup popupWindow;
    /**
     * The settings being edited. It is null until the first showAlarm call, and saveAlarm and the
     * switch handler check for that.
     */
    private BTExceptionAlarmEntry alarmEntry;
    /**
     * Chooses which bound the popup edits and which bound refreshUi updates on confirm.
     */
    private boolean isLowerSetting = true;
    /**
     * Set while refreshUi moves the switch, so onCheckedChanged ignores that programmatic change.
     */
    private boolean isUpdatingUi = false;


    // 警报范围
    private int lowertem = 330;
    /**
     * Bounds are in tenths of a degree Celsius, so 330 is 33.0 and 374 is 37.4. They also serve as
     * the fallback when the entry has no bounds.
     */
    private int hightem = 374;

    /**
     * The wheel choice in tenths of a degree; -1 means nothing has been picked since the popup
     * opened.
     */
    private int pickedTemp = -1;

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void measureView(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }

    private void saveAlarm() {
        String tel = phoneEdit.getText().toString();

        if (alarmEntry == null) {
            showShortToast(R.string.pb_save_fail);
            return;
        }

        // The checks run in order, and each one stops the save with its own toast. A phone number
        // is required either way; with the alarm off, the prompt asks the user to turn the switch
        // on.
        if (alarmEntry.open == 0 && TextUtils.isEmpty(tel)) {
            showShortToast(R.string.temp_new_temp_open_alarm_switch);
            return;
        }

        if (TextUtils.isEmpty(tel)) {
            showShortToast(R.string.input_phone);
            return;
        }

        if (!StringUtils.isPhoneNumber(tel)) {
            showShortToast(R.string.phone_format_error);
            return;
        }

        alarmEntry.tel = tel;

        // The entry carries the switch state and bounds already set by the handlers, plus the
        // phone number just validated.
        mAction.updateAlarm(alarmEntry);
    }

    @Override
    public void showAlarm(BTExceptionAlarmEntry alarm) {
        this.alarmEntry = alarm;
        // Container visibility is decided from the entry as received, before refreshUi fills in
        // default bounds, so an entry without bounds keeps the container hidden.
        if (alarm.lowbt == 0 || alarm.highbt == 0 || alarm.open == 0) {
            alarmContainer.setVisibility(View.GONE);
        } else {
            alarmContainer.setVisibility(View.VISIBLE);
        }
        refreshUi();

        // 手机号码
        phoneEdit.setText(alarmEntry.tel);
    }

    private void showZonePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        View contentView = View.inflate(getContext(), R.layout.pop_temp_alarm_zone, null);
        measureView(contentView);

        ClearChatPopup.ClearChatPopupBuilder builder = new ClearChatPopup.ClearChatPopupBuilder(getActivity());
        builder.setContentView(R.layout.pop_temp_alarm_zone);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight());
        builder.setOutsideTouchable(true);
        builder.setBackgroundAlpha(0.5f);
        builder.setAnimationStyle(R.style.DialogAnimation);
        builder.setPopupClickListener(this);
        builder.setSize(DensityUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow = builder.build();

        // 这里要使用get方法获得view对应的window,然后选择popup的位置。
        popupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void refreshUi() {
        // 如果既没有存储上下限，也没有在menu中设置上下限，则使用默认值
        if (alarmEntry.lowbt == 0 || alarmEntry.highbt == 0) {
            // Both bounds are replaced even if only one was zero. With the starting values, 330 /
            // 10 gives 33.0 and 374 / 10 gives 37.4.
            alarmEntry.lowbt = (double) lowertem / 10;
            alarmEntry.highbt = (double) hightem / 10;
        } else {
            // With no wheel pick, the ints follow the stored bounds, so 36.5 becomes 365.
            // Otherwise only the bound chosen by isLowerSetting takes the pick.
            if (pickedTemp == -1) {
                lowertem = (int) (alarmEntry.lowbt * 10);
                hightem = (int) (alarmEntry.highbt * 10);
            } else {
                if (isLowerSetting) {
                    lowertem = pickedTemp;
                    alarmEntry.lowbt = (double) pickedTemp / 10;
                } else {
                    hightem = pickedTemp;
                    alarmEntry.highbt = (double) pickedTemp / 10;
                }
            }
        }

        // The flag brackets setChecked so the listener does not treat this redraw as a user
        // toggle.
        isUpdatingUi = true;
        alarmSwitch.setChecked(alarmEntry.open == 1);
        isUpdatingUi = false;

        String low;
        String high;
        // Fahrenheit is derived from Celsius: 37.4 * 1.8 + 32 = 99.32, shown as 99.3.
        if (tempUnit == 1) {
            String temp1 = String.format(Locale.getDefault(), "%.1f", alarmEntry.lowbt * 1.8 + 32);
            String temp2 = String.format(Locale.getDefault(), "%.1f", alarmEntry.highbt * 1.8 + 32);
            low = getString(R.string.temp_temp_f, temp1);
            high = getString(R.string.temp_temp_f, temp2);
        } else {
            low = getString(R.string.temp_temp, String.valueOf(alarmEntry.lowbt));
            high = getString(R.string.temp_temp, String.valueOf(alarmEntry.highbt));
        }

        lowerSettingText.setText(low);
        highSettingText.setText(high);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tempUnit = getIntent().getIntExtra("param", 0);

        // Loading uses the current device's id, and results come back asynchronously through
        // showAlarm.
        mAction.loadAlarm(getApp().getCurrentDevice().did);

    }

    @Override
    protected void initViews() {
        super.initViews();

        lowerSettingText = findViewById(R.id.act_temp_tv_lower_setting);
        highSettingText = findViewById(R.id.act_temp_tv_high_setting);
        phoneEdit = findViewById(R.id.act_temp_et_phone);
        alarmContainer = findViewById(R.id.act_temp_cl);
        alarmSwitch = findViewById(R.id.act_temp_alarm_switch);

        TextView textView = findViewById(R.id.lib_tv_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.save);

        lowerSettingText.setOnClickListener(this);
        highSettingText.setOnClickListener(this);
        textView.setOnClickListener(this);

        alarmSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_temp_excepiton_alarm;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.temp_new_temp_exception_alarm);
    }

    @Override
    public TempExceptionAlarmAction getAction() {
        return new TempExceptionAlarmPresenter(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles before the first load are refused with a notice, since there is no entry to
        // update.
        if (alarmEntry == null) {
            showShortToast(R.string.temp_new_updating_ui);
            return;
        }

        if (isUpdatingUi) {
            return;
        }

        // Only the entry and the container change here; the bounds are left as they are.
        if (isChecked) {
            alarmContainer.setVisibility(View.VISIBLE);
            alarmEntry.open = 1;
        } else {
            alarmContainer.setVisibility(View.GONE);
            alarmEntry.open = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_temp_tv_lower_setting:
                isLowerSetting = true;
                showZonePopup();
                break;
            case R.id.act_temp_tv_high_setting:
                isLowerSetting = false;
                showZonePopup();
                break;
            case R.id.lib_tv_right:
                saveAlarm();
                break;
            case R.id.pop_temp_tv_cancel:
                dismissPopup();
                break;
            case R.id.pop_temp_tv_sure:
                // Confirm applies pickedTemp through refreshUi. A pick of -1 just redraws the
                // stored bounds.
                refreshUi();
                dismissPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPopupCreated(View contentView, int layoutId, int popupHeight) {
        if (layoutId == R.layout.pop_temp_alarm_zone) {

            // 设置wheel滚轮的上下限
            int low = isLowerSetting ? 330 : 374;
            int high = isLowerSetting ? 359 : 420;

            // The wheel covers 33.0..35.9 for the lower bound (30 items) and 37.4..42.0 for the
            // upper bound (47 items). The start index is the current bound minus the range floor,
            // so 350 - 330 = 20.
            int pickTemp = isLowerSetting ? lowertem : hightem;
            // 获取当前滚轮的currentItem
            int index = pickTemp - low;

            // 清除上次的选择
            pickedTemp = -1;

            contentView.findViewById(R.id.pop_temp_tv_cancel).setOnClickListener(this);
            contentView.findViewById(R.id.pop_temp_tv_sure).setOnClickListener(this);
            WheelView wheelView = contentView.findViewById(R.id.pop_temp_wheel_alarm);
            wheelView.setCyclic(false);
            wheelView.setLineSpacingMultiplier(3);
            wheelView.setCurrentItem(index);
            // Converts a wheel index back to tenths of a degree, so index 20 on the lower wheel
            // gives 350.
            wheelView.setOnItemSelectedListener(integer -> pickedTemp = low + integer);
            wheelView.setAdapter(new TempWheelAdapter(getContext(), low, high, tempUnit));
        }
    }

}
