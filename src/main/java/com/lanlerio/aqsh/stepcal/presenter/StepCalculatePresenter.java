/*
 * Drives the step-counting settings screen for the current device: it loads the device's health
 * settings from the server, shows the switch, step length, weight and first time slot, and lets
 * the user edit each one. The `healthSet` field caches the last loaded settings; every save reads
 * its id, patches it after a reply and then reloads it. Time-slot saves and switch changes share
 * one path: the times are validated, sent to the watch as a command, and only when the watch
 * answers with code 200 is the server record updated. The six slot buttons exist only after
 * `showStepTimeDialog` has inflated them, so their getters return null before that.
 */
package com.lanlerio.aqsh.stepcal.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import com.lanlerio.aqsh.bus.VoidCallback;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.InputDialog;
import com.lanlerio.aqsh.ui.common.fragment.ShellDialogFragment;
import com.lanlerio.aqsh.ui.fun.datetimepicker.PickTimeActivity;
import com.lanlerio.aqsh.ui.fun.stepcal.view.StepCalculateActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.bean.HealthSet;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindHealthSetResponse;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter bound to `StepCalculateActivity` through `mView`; every reply is observed on the main
 * thread, so all view and `healthSet` updates happen there.
 */
public class StepCalculatePresenter extends BaseAction<StepCalculateActivity> {

    /**
     * Last settings loaded from the server, or null until a load returns status 1. Dialogs use it
     * to prefill values, and saves use it for the record id.
     */
    private HealthSet healthSet;

    /**
     * 时段
     */
    private Button slotBegin01;
    private Button slotEnd01;
    private Button slotBegin02;
    private Button slotEnd02;
    private Button slotBegin03;
    private Button slotEnd03;

    public StepCalculatePresenter(StepCalculateActivity view) {
        super(view);
    }

    /**
     * Returns the begin button of slot 1. Each call to `showStepTimeDialog` replaces all six
     * buttons with newly inflated ones, so a getter returns the button of the latest dialog or
     * null.
     */
    public Button getSlotBegin01() {
        return slotBegin01;
    }

    public Button getSlotEnd01() {
        return slotEnd01;
    }

    public Button getSlotBegin02() {
        return slotBegin02;
    }

    public Button getSlotEnd02() {
        return slotEnd02;
    }

    public Button getSlotBegin03() {
        return slotBegin03;
    }

    public Button getSlotEnd03() {
        return slotEnd03;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the views to their defaults (switch off, "0" values, default slot text) so
        // nothing stale shows while the request below is pending.
        showHealthSet(null);
        loadHealthSettings();

        // Returning true consumes every touch, so the switch never flips on its own. `ACTION_DOWN`
        // only starts a save, and the switch is toggled by that save's callback after the server
        // reports success.
        mView.getSwitchCompat().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleStepSwitch();
                }
                return true;
            }
        });
    }

    /**
     * “计步步距”修改界面
     */
    public void showStepOverDialog() {
        final InputDialog dialog = new InputDialog(mView.getContext());
        dialog.builder();
        dialog.setTitle(R.string.step_cal_step_length);
        dialog.setNegativeButton(R.string.cancel, null);
        // Prefills the current step length, or "0" when no settings have loaded.
        dialog.setInputText(String.valueOf(healthSet != null ? healthSet.stepover : "0"));
        final EditText editText = dialog.getEditText();
        // The filters allow at most three digits. The range check below narrows this further, so
        // "150" gets past the filters but is rejected with an error.
        InputFilter lengthFilter = new InputFilter.LengthFilter(3);
        InputFilter digitFilter = DigitsKeyListener.getInstance("0123456789");
        editText.setFilters(new InputFilter[]{lengthFilter, digitFilter});
        editText.setKeyListener(DialerKeyListener.getInstance());
        dialog.setPositiveButton(R.string.ok, new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String content) {
                LogHelper.printLog("-------------计步步距更新： " + content);
                try {
                    // An empty or unparsable entry makes `valueOf` throw, and the catch below
                    // shows the same error. Values outside 10..99 inclusive set the error and
                    // return, which leaves the dialog open.
                    int newStepOver = Integer.valueOf(content);
                    if (newStepOver < 10 || newStepOver > 99) {
                        editText.setError(mView.getContext().getString(R.string.step_cal_error_step_over));
                        return;
                    }

                    // The dialog is handed on so `saveStepOver` can close it, and it only does so
                    // when the server replies with status 1.
                    saveStepOver(newStepOver, dialog.getDialog());
                } catch (Exception exception) {
                    LogHelper.printLog("-------------更新步距");
                    editText.setError(mView.getString(R.string.step_cal_error_step_over));
                }
            }
        });
        dialog.show();
    }

    /**
     * “计步体重”修改界面
     */
    public void showWeightDialog() {
        final InputDialog dialog = new InputDialog(mView.getContext());
        dialog.builder();
        dialog.setTitle(R.string.step_cal_weight);
        dialog.setNegativeButton(R.string.cancel, null);
        // Same setup as the step-length dialog, prefilled with the cached weight or "0".
        dialog.setInputText(String.valueOf(healthSet != null ? healthSet.weight : "0"));
        final EditText editText = dialog.getEditText();
        InputFilter lengthFilter = new InputFilter.LengthFilter(3);
        InputFilter digitFilter = DigitsKeyListener.getInstance("0123456789");
        editText.setFilters(new InputFilter[]{lengthFilter, digitFilter});
        editText.setKeyListener(DialerKeyListener.getInstance());
        dialog.setPositiveButton(R.string.ok, new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String content) {
                LogHelper.printLog("-------------计步体重更新： " + content);
                try {
                    int newWeight = Integer.valueOf(content);
                    // Weight is checked against the same inclusive 10..99 range. For example, 9
                    // and 100 both show the weight error and keep the dialog open.
                    if (newWeight < 10 || newWeight > 99) {
                        editText.setError(mView.getContext().getString(R.string.step_cal_error_weight));
                        return;
                    }

                    // On a valid entry, `saveWeight` closes the dialog only after a status 1
                    // reply.
                    saveWeight(newWeight, dialog.getDialog());
                } catch (Exception exception) {
                    LogHelper.printLog("-------------更新体重");
                    editText.setError(mView.getContext().getString(R.string.step_cal_error_weight));
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示计步时间段设置界面。
     * 该界面可保存所有信息到服务器。
     */
    public void showStepTimeDialog() {
        // A new layout is inflated on every call, and the six fields are reassigned to its buttons
        // below.
        View dialogView = LayoutInflater.from(mView.getContext())
                .inflate(R.layout.view_step_time_slot, null, false);
        slotBegin01 = (Button) dialogView.findViewById(R.id.step_time_slot_begin_01);
        slotEnd01 = (Button) dialogView.findViewById(R.id.step_time_slot_end_01);
        slotBegin02 = (Button) dialogView.findViewById(R.id.step_time_slot_begin_02);
        slotEnd02 = (Button) dialogView.findViewById(R.id.step_time_slot_end_02);
        slotBegin03 = (Button) dialogView.findViewById(R.id.step_time_slot_begin_03);
        slotEnd03 = (Button) dialogView.findViewById(R.id.step_time_slot_end_03);
        if (healthSet != null) {
            // A stored slot is read as start at characters 0..4 and end from index 6 on, skipping
            // the separator at index 5. For example, "08:00-12:30" gives "08:00" and "12:30".
            // Empty slots show the default time text instead.
            if(StringUtils.hasText(healthSet.steptime1)){
                slotBegin01.setText(healthSet.steptime1.substring(0, 5));
                slotEnd01.setText(healthSet.steptime1.substring(6));
            }else{
                slotBegin01.setText(R.string.default_time_value);
                slotEnd01.setText(R.string.default_time_value);
            }
            if(StringUtils.hasText(healthSet.steptime2)){
                slotBegin02.setText(healthSet.steptime2.substring(0, 5));
                slotEnd02.setText(healthSet.steptime2.substring(6));
            }else{
                slotBegin02.setText(R.string.default_time_value);
                slotEnd02.setText(R.string.default_time_value);
            }
            if(StringUtils.hasText(healthSet.steptime3)){
                slotBegin03.setText(healthSet.steptime3.substring(0, 5));
                slotEnd03.setText(healthSet.steptime3.substring(6));
            }else{
                slotBegin03.setText(R.string.default_time_value);
                slotEnd03.setText(R.string.default_time_value);
            }

        } else {
            slotBegin01.setText(R.string.default_time_value);
            slotEnd01.setText(R.string.default_time_value);
            slotBegin02.setText(R.string.default_time_value);
            slotEnd02.setText(R.string.default_time_value);
            slotBegin03.setText(R.string.default_time_value);
            slotEnd03.setText(R.string.default_time_value);
        }

        // Each request code encodes slot and side: 101/102 are the begin/end of slot 1, 201/202 of
        // slot 2, and 301/302 of slot 3. They are passed to `startActivityForResult` so a picked
        // time can be matched back to its button.
        slotBegin01.setOnClickListener(new TimeSlotClickListener(101));
        slotEnd01.setOnClickListener(new TimeSlotClickListener(102));
        slotBegin02.setOnClickListener(new TimeSlotClickListener(201));
        slotEnd02.setOnClickListener(new TimeSlotClickListener(202));
        slotBegin03.setOnClickListener(new TimeSlotClickListener(301));
        slotEnd03.setOnClickListener(new TimeSlotClickListener(302));

        // On confirm, the six button texts go to `saveStepTime` with no request supplier, which
        // means the server's step-time update is used. The fragment is dismissed only when that
        // succeeds.
        final ShellDialogFragment fragment = new ShellDialogFragment();
        fragment.setContentView(mView.getContext().getString(R.string.time_slot_), dialogView);
        fragment.show(mView.getSupportFragmentManager(), "StepTime");
        fragment.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStepTime(slotBegin01.getText().toString().trim()
                        , slotEnd01.getText().toString().trim()
                        , slotBegin02.getText().toString().trim()
                        , slotEnd02.getText().toString().trim()
                        , slotBegin03.getText().toString().trim()
                        , slotEnd03.getText().toString().trim(), new VoidCallback() {
                            @Override
                            public void call() {
                                fragment.dismiss();
                            }
                        }, null);
            }
        });
    }

    /**
     * 点击时间段按钮的监听器。<br/>
     * 通过“{@link PickTimeActivity}”来设置新的时间。
     */
    private class TimeSlotClickListener implements View.OnClickListener {

        /**
         * Request code used when starting the time picker for this button.
         */
        private int requestCode;

        public TimeSlotClickListener(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(View v) {
            // Takes the button's current text; anything not matching the `reg_time` pattern falls
            // back to the default time value before it is split.
            String oldTime = ((Button) v).getText().toString().trim();
            String defaultTime = mView.getContext().getString(R.string.default_time_value);
            if (!StringUtils.matches(mView.getContext().getString(R.string.reg_time), oldTime)) {
                oldTime = defaultTime;
            }

            Intent intent = new Intent(mView.getContext(), PickTimeActivity.class);
            // Hour is taken as the first two characters and minutes from index 3 on. For example,
            // "07:45" gives "07" and "45".
            intent.putExtra("request_hour", oldTime.substring(0, 2));
            intent.putExtra("request_min", oldTime.substring(3));
            mView.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 切换“计步开关”的状态
     */
    public void toggleStepSwitch() {
        // Runs only after a successful save, because the touch listener in `onCreate` stops the
        // switch from toggling itself.
        final VoidCallback toggleCallback = new VoidCallback() {
            @Override
            public void call() {
                // 切换计步开关状态。
                mView.getSwitchCompat().toggle();
            }
        };

        // A checked switch is being turned off: all six times become "00:00", which pass
        // validation because equal times give a zero difference. The server then receives `CLOSE`
        // instead of a step-time update.
        if (mView.getSwitchCompat().isChecked()) {
            saveStepTime("00:00", "00:00", "00:00", "00:00", "00:00", "00:00", toggleCallback, new RequestSupplier() {
                @Override
                public Observable<BaseResponse> create() {
                    // When no settings are loaded, -1 is sent as the record id.
                    return ApiClient.updateStepSwitch(mView.getApp().getDevice().getDidId()
                            , mView.getApp().getDevice().getDid()
                            , healthSet != null ? healthSet.id : -1
                            , HealthSet.CLOSE);
                }
            });
        } else {
            // Turning on restores the cached slots, using "00:00" for any empty slot, then sends
            // `OPEN`. Each slot string is split at the same positions as in `showStepTimeDialog`.
            if (healthSet != null) {
                String start01 = StringUtils.hasText(healthSet.steptime1) ? healthSet.steptime1.substring(0, 5) : "00:00";
                String stop01 = StringUtils.hasText(healthSet.steptime1) ? healthSet.steptime1.substring(6) : "00:00";
                String start02 = StringUtils.hasText(healthSet.steptime2) ? healthSet.steptime2.substring(0, 5) : "00:00";
                String stop02 = StringUtils.hasText(healthSet.steptime2) ? healthSet.steptime2.substring(6) : "00:00";
                String start03 = StringUtils.hasText(healthSet.steptime3) ? healthSet.steptime3.substring(0, 5) : "00:00";
                String stop03 = StringUtils.hasText(healthSet.steptime3) ? healthSet.steptime3.substring(6) : "00:00";

                saveStepTime(start01, stop01, start02, stop02, start03, stop03, toggleCallback
                        , new RequestSupplier() {
                            @Override
                            public Observable<BaseResponse> create() {
                                return ApiClient.updateStepSwitch(mView.getApp().getDevice().getDidId()
                                        , mView.getApp().getDevice().getDid()
                                        , healthSet != null ? healthSet.id : -1
                                        , HealthSet.OPEN);
                            }
                        });
            } else {
                // With no cached settings, turning on sends all-zero slots to the watch before the
                // `OPEN` request.
                saveStepTime("00:00", "00:00", "00:00", "00:00", "00:00", "00:00", toggleCallback
                        , new RequestSupplier() {
                            @Override
                            public Observable<BaseResponse> create() {
                                return ApiClient.updateStepSwitch(mView.getApp().getDevice().getDidId()
                                        , mView.getApp().getDevice().getDid()
                                        , healthSet != null ? healthSet.id : -1
                                        , HealthSet.OPEN);
                            }
                        });
            }
        }
    }

    /**
     * Builds the server request that `saveStepTime` runs once the watch command succeeds. Passing
     * null makes `saveStepTime` fall back to `updateStepTime` with the new slots.
     */
    public interface RequestSupplier {
        Observable<BaseResponse> create();
    }

    /**
     * Queries the current device's settings on the io scheduler and delivers them on the main
     * thread. Both outcomes redisplay whatever `healthSet` now holds, so a failed load shows the
     * previous cache, or defaults if nothing was ever loaded.
     */
    private void loadHealthSettings() {
        String tag = "findHealthSettingInfo";
        registerSubscription(
                tag
                , Observable
                        .just(mView.getApp().getDevice())
                        .flatMap(new Func1<Device, Observable<FindHealthSetResponse>>() {
                            @Override
                            public Observable<FindHealthSetResponse> call(Device device) {
                                return ApiClient.queryHealthSet(device.getDidId(), device.getDid());
                            }
                        })
                        .map(new Func1<FindHealthSetResponse, HealthSet>() {
                            @Override
                            public HealthSet call(FindHealthSetResponse response) {
                                if(response.status == 1){
                                    // Only a status 1 reply replaces the cache, using the first
                                    // item of `data`. With any other status the old value passes
                                    // through. An empty list makes `get(0)` throw, which RxJava
                                    // routes to `onError` below.
                                    healthSet = response.data.get(0);
                                }
                                return healthSet;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<HealthSet>() {
                            @Override
                            public void onNext(HealthSet set) {
                                super.onNext(set);
                                // Shows the field rather than the emitted value; the `map` above
                                // returned that same field.
                                showHealthSet(healthSet);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                showHealthSet(healthSet);
                            }
                        })
        );
    }

    /**
     * The parameter shadows the field, but every caller passes either null or the field itself.
     */
    private void showHealthSet(HealthSet healthSet) {
        if (healthSet == null) {
            mView.getSwitchCompat().setChecked(false);
            mView.getWeightView().setText("0");
            mView.getTimeSlotView().setText(R.string.default_time_slot_value);
            mView.getStepLengthView().setText("0");
        } else {
            // Writes the default slot text into the cached object itself, so later dialogs and
            // `toggleStepSwitch` read that text as `steptime1`.
            if (!StringUtils.hasText(healthSet.steptime1)) {
                healthSet.steptime1 = mView.getString(R.string.default_time_slot_value);
            }

            // The switch is checked exactly when `stepopen` equals `HealthSet.OPEN`.
            mView.getSwitchCompat().setChecked(healthSet.stepopen == HealthSet.OPEN);
            mView.getStepLengthView().setText(String.valueOf(healthSet.stepover));
            mView.getWeightView().setText(String.valueOf(healthSet.weight));
            // Only the first slot is shown on the main screen.
            mView.getTimeSlotView().setText(healthSet.steptime1);
        }
    }

    private void saveStepTime(String start01, String stop01
            , String start02, String stop02
            , String start03, String stop03
            , final VoidCallback onDone
            , final RequestSupplier requestSupplier) {
        // Any time not matching `StringUtils.timeRegex`, including the default placeholder text,
        // is replaced by the default time value before validation and sending.
        start01 = getTimeOrDefault(start01);
        stop01 = getTimeOrDefault(stop01);
        start02 = getTimeOrDefault(start02);
        stop02 = getTimeOrDefault(stop02);
        start03 = getTimeOrDefault(start03);
        stop03 = getTimeOrDefault(stop03);

        // Slots are checked in order. The first slot with a positive difference shows a toast and
        // returns before the loading dialog or any request, so an invalid slot 1 means slots 2 and
        // 3 are never checked. A zero difference, as with equal times, passes.
        long diff = DateUtils2.diffMillis("HH:mm", start01, stop01);
        if (diff > 0) {
            mView.showShortToast(R.string.begin_time_cannot_large_than_end_time);
            return;
        } else {
            diff = DateUtils2.diffMillis("HH:mm", start02, stop02);
            if (diff > 0) {
                mView.showShortToast(R.string.begin_time_cannot_large_than_end_time);
                return;
            } else {
                diff = DateUtils2.diffMillis("HH:mm", start03, stop03);
                if (diff > 0) {
                    mView.showShortToast(R.string.begin_time_cannot_large_than_end_time);
                    return;
                }
            }
        }

        // 保存到手表
        mView.showLoadingDialog();

        // The watch command carries the device id and all six times. It is sent first, and the
        // server record is touched only after the watch accepts it.
        final String command = CommandBuilder.buildStepTimeCommand(mView.getApp().getDevice().getDid()
                , start01, stop01
                , start02, stop02
                , start03, stop03);
        // Final copies are needed because the parameters were reassigned above, and the anonymous
        // classes below can only capture unchanged locals.
        final String finalStart01 = start01;
        final String finalStop01 = stop01;
        final String finalStart02 = start02;
        final String finalStop02 = stop02;
        final String finalStart03 = start03;
        final String finalStop03 = stop03;
        registerSubscription("updateStepTime"
                , ApiClient.queryBaseCmd(command)
                        .map(new CmdResponseFunc<>())
                        .flatMap(new Func1<BaseCmdResponse, Observable<BaseResponse>>() {
                            @Override
                            public Observable<BaseResponse> call(BaseCmdResponse response) {
                                // A `code` other than 200 throws inside `flatMap`, which ends the
                                // chain in the subscriber's error path, so neither the server
                                // update nor `onDone` runs.
                                if (response.code == 200) {
                                    if (requestSupplier == null) {
                                        // When no settings are loaded, 0 is sent as the record id.
                                        // Each slot is sent joined as "start-stop".
                                        return ApiClient.updateStepTime(mView.getApp().getDevice().getDidId()
                                                , mView.getApp().getDevice().getDid()
                                                , healthSet != null ? healthSet.id : 0
                                                , finalStart01 + "-" + finalStop01
                                                , finalStart02 + "-" + finalStop02
                                                , finalStart03 + "-" + finalStop03
                                        );
                                    } else {
                                        // The switch paths supply `updateStepSwitch` here instead
                                        // of a step-time update.
                                        return requestSupplier.create();
                                    }
                                } else {
                                    throw new RuntimeException();
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                super.onNext(baseResponse);
                                // The reply message is shown, and the cache and first-slot view
                                // are updated whatever the status. Only status 1 triggers a reload
                                // and `onDone`, so on any other status the dialog stays open and
                                // the switch keeps its state.
                                mView.showShortToast(baseResponse.message);

                                if (healthSet != null) {
                                    healthSet.steptime1 = finalStart01 + "-" + finalStop01;
                                    healthSet.steptime2 = finalStart02 + "-" + finalStop02;
                                    healthSet.steptime3 = finalStart03 + "-" + finalStop03;
                                }
                                mView.getTimeSlotView().setText(finalStart01 + "-" + finalStop01);


                                if (baseResponse.status == 1) {
                                    loadHealthSettings();
                                    if (onDone != null) {
                                        onDone.call();
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Returns the input when it matches `StringUtils.timeRegex`, otherwise the default time value.
     */
    private String getTimeOrDefault(String startTime) {
        if (StringUtils.matches(StringUtils.timeRegex, startTime)) {
            return startTime;
        } else {
            return mView.getContext().getString(R.string.default_time_value);
        }
    }

    /**
     * Saves a new step length under the cached record id, or 0 when nothing is loaded. The cache
     * and view are updated for any reply, but the reload and dialog dismissal happen only on
     * status 1.
     */
    private void saveStepOver(final int newStepOver, final Dialog dialog) {
        mView.showLoadingDialog();
        registerSubscription("updateStepOver"
                , ApiClient.saveStepTarget(mView.getApp().getDevice().getDidId()
                        , mView.getApp().getDevice().getDid()
                        , healthSet != null ? healthSet.id : 0
                        , newStepOver)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                super.onNext(baseResponse);
                                mView.showShortToast(baseResponse.message);
                                if (healthSet != null) {
                                    healthSet.stepover = newStepOver;
                                }
                                mView.getStepLengthView().setText(String.valueOf(newStepOver));

                                if (baseResponse.status == 1) {
                                    loadHealthSettings();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Saves a new weight. Unlike `saveStepOver`, the cache and view change only on status 1.
     */
    private void saveWeight(final int newWeight, final Dialog dialog) {
        mView.showLoadingDialog();
        registerSubscription("updateStepWeight"
                , ApiClient.saveWeight(mView.getApp().getDevice().getDidId()
                        , mView.getApp().getDevice().getDid()
                        , healthSet != null ? healthSet.id : 0
                        , newWeight)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                super.onNext(baseResponse);
                                mView.showShortToast(baseResponse.message);
                                if (baseResponse.status == 1) {
                                    // The reload is asynchronous, so the assignment below patches
                                    // the current object until the reload's result replaces the
                                    // field.
                                    loadHealthSettings();
                                    if (healthSet != null) {
                                        healthSet.weight = newWeight;
                                    }
                                    mView.getWeightView().setText(String.valueOf(newWeight));
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        })
        );
    }
}
