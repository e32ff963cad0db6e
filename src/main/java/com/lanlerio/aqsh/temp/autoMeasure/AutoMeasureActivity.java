/*
 * Screen for turning automatic temperature measurement on or off and choosing its interval in
 * hours. The caller passes the current switch state and hours as int extras "param" and "param2".
 * The switch and a bottom wheel popup edit the local copies in enabled and hours, and refreshUi
 * redraws the screen from them. Tapping save hands both values to AutoMeasurePresenter, which
 * posts them to the server. On success it calls returnResult, which sends the values back to the
 * caller and closes the screen.
 */
package com.lanlerio.aqsh.temp.autoMeasure;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.widget.popup.ClearChatPopup;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;
import com.lanlerio.aqsh.ui.common.widget.wheelview.NumericWheelAdapter;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

@Router(value = {"tempAutoMeasure"},intParams = {"param", "param2"})
public class AutoMeasureActivity extends BaseActivity<AutoMeasureAction> implements CompoundButton.OnCheckedChangeListener
        , View.OnClickListener, ClearChatPopup.PopupClickListener, AutoMeasureView {

    private Switch settingSwitch;
    private TextView noMeasureText;
    private View timeSettingView;
    private TextView timerTimeText;
    private ClearChatPopup popupWindow;
    // 1 means auto-measure is on and any other value means off; it is read from extra "param" and
    // echoed back in the result.
    private int enabled;
    // Interval in hours. A 0 from the intent is replaced by 8 in refreshUi, and the wheel limits
    // picks to 1..12.
    private int hours;

    @Override
    protected void initViews() {
        super.initViews();

        noMeasureText = findViewById(R.id.act_temp_measure_night_mode_no_measure);
        timerTimeText = findViewById(R.id.act_temp_measure_tv_timer_time);
        settingSwitch = findViewById(R.id.act_temp_measure_setting_time);
        timeSettingView = findViewById(R.id.act_temp_measure_rl_time_setting);

        TextView textView = findViewById(R.id.lib_tv_right);
        textView.setText(R.string.save);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);
        timeSettingView.setOnClickListener(this);
        enabled = getIntent().getIntExtra("param", 0);
        hours = getIntent().getIntExtra("param2", 0);


        // This runs before the switch listener is attached, so the initial setChecked does not
        // fire onCheckedChanged.
        refreshUi();

        settingSwitch.setOnCheckedChangeListener(this);
    }

    // Holds the wheel selection while the popup is open. It becomes hours only when the confirm
    // button is tapped, so cancel discards it.
    private int pickedHour;

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void measureView(View view) {
        // Measuring with unspecified specs gives the layout's natural height, which is then used
        // to size the popup.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }

    private void showTimerPopup() {
        // This guard keeps repeated taps on the time row from stacking a second popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView = View.inflate(getContext(), R.layout.pop_temp_set_timer_measure, null);
        measureView(contentView);

        // The builder inflates the layout itself and hands it back through onPopupCreated, where
        // the wheel and buttons are wired.
        ClearChatPopup.ClearChatPopupBuilder builder = new ClearChatPopup.ClearChatPopupBuilder(getBaseActivity());
        builder.setContentView(R.layout.pop_temp_set_timer_measure);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight());
        builder.setOutsideTouchable(true);
        builder.setBackgroundAlpha(0.5f);
        builder.setAnimationStyle(R.style.DialogAnimation);
        builder.setPopupClickListener(this);
        builder.setSize(DensityUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow = builder.build();

        popupWindow.showAtLocation((View) getBaseActivity().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void refreshUi(){
        if(enabled == 1){
            settingSwitch.setChecked(true);
            timeSettingView.setVisibility(View.VISIBLE);
            noMeasureText.setVisibility(View.VISIBLE);
        }else{
            settingSwitch.setChecked(false);
            timeSettingView.setVisibility(View.GONE);
            noMeasureText.setVisibility(View.GONE);
        }

        // A zero interval is taken as unset and defaults to 8, which also opens the wheel at index
        // 7.
        if(hours != 0){
            timerTimeText.setText(getString(R.string.temp_new_temp_hour_measure, hours));
        }else{
            hours = 8;
            timerTimeText.setText(getString(R.string.temp_new_temp_hour_measure, hours));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            enabled = 1;
        }else{
            enabled = 0;
        }
        // refreshUi sets the switch to the state it already has, so the listener does not fire
        // again.
        refreshUi();
    }

    @Override
    public void onPopupCreated(View contentView, int layoutId, int popupHeight) {
        if(layoutId == R.layout.pop_temp_set_timer_measure){
            contentView.findViewById(R.id.pop_temp_tv_cancel).setOnClickListener(this);
            contentView.findViewById(R.id.pop_temp_tv_sure).setOnClickListener(this);
            WheelView wheelView = contentView.findViewById(R.id.pop_temp_wheel_set_timer_time);
            wheelView.setCyclic(false);
            wheelView.setLineSpacingMultiplier(3f);
            pickedHour = this.hours;
            // Wheel items are hours 1..12 at indexes 0..11. Hours 8 selects index 7, and selecting
            // index 7 maps back to 8.
            wheelView.setCurrentItem(pickedHour - 1);
            wheelView.setOnItemSelectedListener(integer -> pickedHour = integer + 1);
            wheelView.setAdapter(new NumericWheelAdapter(1, 12, getString(R.string.temp_new_temp_hour_measure)));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_temp_auto_measure;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.temp_new_temp_auto_measure);
    }

    @Override
    public AutoMeasureAction getAction() {
        return new AutoMeasurePresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lib_tv_right:
                // Sends the current local values. The screen stays open until the presenter
                // reports success through returnResult.
                mAction.setHours(enabled, hours);
                break;
            case R.id.act_temp_measure_rl_time_setting: // 显示设置时间的POP
                showTimerPopup();
                break;
            case R.id.pop_temp_tv_cancel:
                dismissPopup();
                break;
            case R.id.pop_temp_tv_sure:
                // Confirm copies the wheel choice into hours and redraws the label.
                hours = pickedHour;
                dismissPopup();
                refreshUi();
                break;
            default:
                break;
        }
    }

    @Override
    public void returnResult(int enabled, int hours) {
        // Reuses the launch intent, so the result carries the same "param" and "param2" keys the
        // screen was opened with.
        Intent intent = getIntent();
        intent.putExtra("param", enabled);
        intent.putExtra("param2", hours);
        setResult(RESULT_OK, intent);
        finish();
    }
}
