package com.lanlerio.aqsh.mvp.module.sleepcal.action;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.fragment.ShellDialogFragment;
import com.lanlerio.aqsh.ui.fun.datetimepicker.PickTimeActivity;
import com.lanlerio.aqsh.ui.fun.sleepcal.view.SleepCalculateActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.bean.HealthSet;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindHealthSetResponse;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sleep counting settings: the on/off switch (sleepopen) and the sleep time slot (sleeptime,
 * "HH:mm-HH:mm", bedtime then wake-up), both kept in the watch's health settings on the server.
 * The slot dialog's two times come back from PickTimeActivity as requests 102 (bedtime, the
 * time-slot text) and 101 (wake-up).
 */
public class SleepCalcAction extends BaseAction<SleepCalculateActivity> {

    private HealthSet healthSet;
    private TextView timeSlotResultText;
    private TextView wakeUpResultText;

    public SleepCalcAction(SleepCalculateActivity view) {
        super(view);
    }

    public TextView getTimeSlotResultText() {
        return timeSlotResultText;
    }

    public TextView getWakeUpResultText() {
        return wakeUpResultText;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showHealthSet(null);
        loadHealthSet();
        // The switch only flips once the server has taken the change.
        mView.getSwitchCompat().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleSleepSwitch();
                }
                return true;
            }
        });
    }

    private void loadHealthSet() {
        Device device = mView.getApp().getCurrentDevice();
        registerSubscription("findSleepSetting", ApiClient.queryHealthSet(device.getDidId(), device.getDid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindHealthSetResponse>() {
                    @Override
                    public void onNext(FindHealthSetResponse response) {
                        super.onNext(response);
                        if (response.status == 1 && response.data != null && !response.data.isEmpty()) {
                            healthSet = response.data.get(0);
                        }
                        showHealthSet(healthSet);
                    }
                }));
    }

    private void showHealthSet(HealthSet set) {
        mView.getSwitchCompat().setChecked(set != null && set.sleepopen == HealthSet.OPEN);
        if (set != null && isSlot(set.sleeptime)) {
            mView.getTimeSlotText().setText(set.sleeptime);
        } else {
            mView.getTimeSlotText().setText(R.string.default_time_slot_value);
        }
    }

    private static boolean isSlot(String slot) {
        return StringUtils.hasText(slot) && slot.length() == 11 && slot.charAt(5) == '-';
    }

    public void toggleSleepSwitch() {
        final byte flag = mView.getSwitchCompat().isChecked() ? HealthSet.CLOSE : HealthSet.OPEN;
        save("updateSleepOpen", null, flag, new Runnable() {
            @Override
            public void run() {
                mView.getSwitchCompat().setChecked(flag == HealthSet.OPEN);
            }
        });
    }

    /**
     * Opens the slot dialog: bedtime and wake-up, each picked on PickTimeActivity.
     */
    public void showTimeSlotPicker() {
        View dialogView = LayoutInflater.from(mView.getContext()).inflate(R.layout.view_sleep_time_slot, null, false);
        timeSlotResultText = (TextView) dialogView.findViewById(R.id.sleep_time_slot_begin);
        wakeUpResultText = (TextView) dialogView.findViewById(R.id.sleep_time_slot_end);
        String slot = healthSet != null && isSlot(healthSet.sleeptime) ? healthSet.sleeptime : null;
        String defaultTime = mView.getString(R.string.default_time_value);
        timeSlotResultText.setText(slot != null ? slot.substring(0, 5) : defaultTime);
        wakeUpResultText.setText(slot != null ? slot.substring(6) : defaultTime);
        timeSlotResultText.setOnClickListener(new PickListener(102));
        wakeUpResultText.setOnClickListener(new PickListener(101));

        final ShellDialogFragment fragment = new ShellDialogFragment();
        fragment.setContentView(mView.getString(R.string.time_slot_), dialogView);
        fragment.show(mView.getSupportFragmentManager(), "SleepTime");
        fragment.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String begin = timeSlotResultText.getText().toString().trim();
                String end = wakeUpResultText.getText().toString().trim();
                if (!StringUtils.matches(StringUtils.timeRegex, begin) || !StringUtils.matches(StringUtils.timeRegex, end)) {
                    mView.showShortToast(R.string.sleep_cal_error_time);
                    return;
                }
                // A night slot passes midnight (22:00-07:00), so the end may lie before the start.
                save("updateSleepTime", begin + "-" + end, HealthSet.OPEN, new Runnable() {
                    @Override
                    public void run() {
                        fragment.dismiss();
                    }
                });
            }
        });
    }

    private class PickListener implements View.OnClickListener {
        private final int requestCode;

        PickListener(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(View v) {
            String time = ((TextView) v).getText().toString().trim();
            if (!StringUtils.matches(StringUtils.timeRegex, time)) {
                time = mView.getString(R.string.default_time_value);
            }
            Intent intent = new Intent(mView.getContext(), PickTimeActivity.class);
            intent.putExtra("request_hour", time.substring(0, 2));
            intent.putExtra("request_min", time.substring(3));
            mView.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Writes the slot (sleepTime given) or the switch (sleepTime null, flag sent) to the server;
     * status 1 runs onDone and reloads the settings.
     */
    private void save(String tag, String sleepTime, byte flag, final Runnable onDone) {
        Device device = mView.getApp().getCurrentDevice();
        mView.showLoadingDialog();
        registerSubscription(tag, ApiClient.updateSleepTime(device.getDidId(), device.getDid()
                , healthSet != null ? healthSet.id : 0, sleepTime, flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        mView.showShortToast(response.message);
                        if (response.status == 1) {
                            onDone.run();
                            loadHealthSet();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.closeDialog();
                        super.onError(e);
                    }
                }));
    }
}
