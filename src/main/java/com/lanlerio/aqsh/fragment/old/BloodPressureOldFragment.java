/*
 * Shows one day's blood pressure for the current device and lets the user move between dates. It
 * talks to the rest of the app through RxBus: it posts BpmEvent requests with code 109 for a
 * yyyy-MM-dd date and listens for BpmEvent replies with code 108, showing them only when they
 * match the current device and the date in dateView. A 20-second interval registered under the key
 * mIntervalSubscription re-posts today's request while the page is visible and resumed, and is
 * removed on invisibility or pause. Changing dateView's text is the single path that resets the
 * display and asks for new data; the arrow buttons and the date picker only set that text.
 */
package com.lanlerio.aqsh.fragment.old;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import com.lanlerio.aqsh.activity.old.BloodPressureHistoryActivity;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.event.BpmEvent;
import com.lanlerio.aqsh.ui.common.core.BaseLazyFragment;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.widget.DatePickerDialog;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.FindBpxyInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 血压
 */
public class BloodPressureOldFragment extends BaseLazyFragment {

    /**
     * Shows a reading's pcp value, or the no_data placeholder centred when there is no reading.
     */
    TextView maxPressureView;
    /**
     * Shows a reading's pdp value; hidden while there is no reading.
     */
    TextView minPressureView;
    View preDateView;
    View nextDateView;
    /**
     * Holds the selected date in the date_format layout; each change to its text triggers a
     * request.
     */
    TextView dateView;
    View settingView;
    View startView;

    public static BloodPressureOldFragment newInstance() {
        BloodPressureOldFragment frag = new BloodPressureOldFragment();
        return frag;
    }

    @Override
    protected void findViews(View v) {
        super.findViews(v);
        maxPressureView = v.findViewById(R.id.tv_max_pressure);
        minPressureView = v.findViewById(R.id.tv_min_pressure);
        preDateView = v.findViewById(R.id.pre_date);
        nextDateView = v.findViewById(R.id.next_date);
        dateView = v.findViewById(R.id.tv_date);
        settingView = v.findViewById(R.id.setting);
        startView = v.findViewById(R.id.start);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        LogHelper.printLog("----------onInvisible----------不可见");
        if (action != null) {
            // Cancels polling under the same key startPolling registers it with.
            action.unRegisterSubscription("mIntervalSubscription");
        }
    }

    @Override
    public ActionLifecycle getAction() {
        return new BaseAction<>(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogHelper.printLog("----------onVisible----------可见");
        // Polls only while the fragment is attached to an activity.
        if (isAdded())
            startPolling(getApp().getCurrentDevice(), true);
    }

    /**
     * active only decides whether a log line is written; polling starts either way, unless action
     * is null.
     */
    public void startPolling(final Device device, boolean active) {
        if (action == null) {
            LogHelper.printLog("------------mAction == null---------------");
            return;
        }
        if (active) {
            LogHelper.printLog("------------开始轮询查询---------------");
        }
        // interval(0, 20, SECONDS) fires at once and then every 20 s, e.g. visible at 10:00:00
        // posts at 10:00:00, 10:00:20, 10:00:40; the device is captured when polling starts.
        action.registerSubscription("mIntervalSubscription", Observable
                .interval(0, 20, TimeUnit.SECONDS)
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long rets) {
                        BpmEvent bpmEvent = new BpmEvent();
                        bpmEvent.code = 109;
                        bpmEvent.device = device;
                        // Always today's date, not the one shown; if another day is displayed, the
                        // reply handler's date check drops these replies.
                        bpmEvent.dateText = DateUtils2.format("yyyy-MM-dd", new Date());
                        RxBus.getInstance().post(bpmEvent);
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.printLog("----------onPause----------不可见");
        // Polling stops while paused, so no requests tick in the background.
        if (action != null) {
            action.unRegisterSubscription("mIntervalSubscription");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling on resume only for the page the user is on, matching what onVisible
        // does.
        if (getUserVisibleHint()) {
            LogHelper.printLog("----------onResume----------可见");
            startPolling(getApp().getCurrentDevice(), true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts in the no-data state before any reply arrives.
        maxPressureView.setText(R.string.no_data);
        maxPressureView.setGravity(Gravity.CENTER);
        minPressureView.setVisibility(View.GONE);

        // Runs for every text change (arrow buttons, picker and the initial text set below), so
        // each date change clears the display and requests that day.
        dateView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The date is parsed in the display layout, then reformatted as yyyy-MM-dd for the
                // request.
                Date date = DateUtils2.parse(getString(R.string.date_format), s.toString());
                // Formatting today as yyyy-MM-dd and parsing it back strips the time, giving local
                // midnight; e.g. today at 00:00 is >= today, so next is disabled, while yesterday
                // keeps it enabled.
                Date today = DateUtils2.parse("yyyy-MM-dd", DateUtils2.format("yyyy-MM-dd", new Date()));
                if (date.getTime() >= today.getTime()) {
                    nextDateView.setEnabled(false);
                } else {
                    nextDateView.setEnabled(true);
                }

                // 灭有状态下重置MaxPressureView
                maxPressureView.setText(R.string.no_data);
                maxPressureView.setGravity(Gravity.CENTER);
                minPressureView.setVisibility(View.GONE);

                BpmEvent bpmEvent = new BpmEvent();
                bpmEvent.device = getApp().getCurrentDevice();
                bpmEvent.code = 109;
                // Asks for the shown date, unlike the polling ticks, which always ask for today.
                bpmEvent.dateText = DateUtils2.format("yyyy-MM-dd", date);

                RxBus.getInstance().post(bpmEvent);
            }
        });
        // Setting the text fires the watcher added above, so this also sends the first request for
        // today; the watcher has to be attached before this line.
        dateView.setText(DateUtils2.format(getString(R.string.date_format), new Date()));

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BloodPressureHistoryActivity.class));
            }
        });
        preDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current date is read back from the displayed text, so dateView is the only
                // record of the selection.
                Date date = DateUtils2.parse(getString(R.string.date_format), dateView.getText().toString());
                // Steps back one calendar day.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar carries across month and year bounds, e.g. the 1st of March becomes the
                // last day of February.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                date = calendar.getTime();
                dateView.setText(DateUtils2.format(getString(R.string.date_format), date));
            }
        });
        nextDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = DateUtils2.parse(getString(R.string.date_format), dateView.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Moves forward one day; the watcher disables this button once the shown date
                // reaches today, so it cannot pass today.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                date = calendar.getTime();
                dateView.setText(DateUtils2.format(getString(R.string.date_format), date));
            }
        });
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePicker = new DatePickerDialog(getContext());
                datePicker.init();
                // The picker opens preset to the date already shown.
                datePicker.setDate(DateUtils2.parse(getString(R.string.date_format), dateView.getText().toString()));
                datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // Year, month and day from the picker go unchanged into a year-month-day
                        // string with no zero padding.
                        Date date = DateUtils2.parse("yyyy-MM-dd", String.format(Locale.getDefault(), "%1$s-%2$s-%3$s", year, month, day));
                        Date today = DateUtils2.parse("yyyy-MM-dd", DateUtils2.format("yyyy-MM-dd", new Date()));
                        // Accepts today or earlier; a later date only shows a toast and leaves
                        // dateView unchanged.
                        if (date.getTime() <= today.getTime()) {
                            dateView.setText(DateUtils2.format(getString(R.string.date_format), date));
                        } else {
                            showShortToast(R.string.cannot_later_than_nowdate_1);
                        }
                    }
                });
                datePicker.show();
            }
        });

        // Listens only for code 108 replies; the subscription goes into the inherited
        // subscriptions collection.
        subscriptions.add(RxBus.getInstance().ofType(BpmEvent.class)
                .filter(new Func1<BpmEvent, Boolean>() {
                    @Override
                    public Boolean call(BpmEvent pressureEvent) {
                        return pressureEvent.code == 108;
                    }
                })
                .subscribe(new BaseSubscriber<BpmEvent>() {
                    @Override
                    public void onNext(BpmEvent response) {
                        super.onNext(response);
                        LogHelper.info("获取血压数据成功");
                        // Drops replies for another device or for a date other than the shown one,
                        // compared in yyyy-MM-dd, so today's polling replies do not overwrite a
                        // past day being viewed.
                        if (getApp().getCurrentDevice().did.equals(response.device.did) && response.dateText.equals(DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(getString(R.string.date_format), dateView.getText().toString())))) {
                            FindBpxyInfoResponse.PcpPdp pcpPdp = response.bpxyData;
                            // A reply with no bpxyData means no reading for that day, so the
                            // display reverts to the placeholder.
                            if (pcpPdp != null) {
                                maxPressureView.setText(String.valueOf(pcpPdp.pcp));
                                minPressureView.setText(String.valueOf(pcpPdp.pdp));
                                maxPressureView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                                minPressureView.setVisibility(View.VISIBLE);
                            } else {
                                maxPressureView.setText(R.string.no_data);
                                maxPressureView.setGravity(Gravity.CENTER);
                                minPressureView.setVisibility(View.GONE);
                            }
                        }
                    }
                }));


        // The remote-measure button is shown only when isClEnabled holds for the current device;
        // otherwise it is hidden and its listener cleared.
        if (DeviceFeatureChecks.isClEnabled(getApp().getCurrentDevice())) {
            startView.setVisibility(View.VISIBLE);
            // The command is built here only for logging; the click handler builds it again from
            // the device current at click time.
            LogHelper.debug("Tomas, 发送远程测量血压命令 cmd = " + CommandBuilder.buildBloodPressureMeasureCmd(getApp().getCurrentDevice().did, 1));
            startView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    // Sends the measure command on the io scheduler and handles the result on the
                    // main thread, registered under the key sendStartMeasureCmd.
                    action.registerSubscription("sendStartMeasureCmd", ApiClient.queryBaseCmd(CommandBuilder.buildBloodPressureMeasureCmd(getApp().getCurrentDevice().did, 1))
                            .map(new CmdResponseFunc<>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(BloodPressureOldFragment.this) {
                                @Override
                                public void onNext(BaseCmdResponse baseCmdResponse) {
                                    super.onNext(baseCmdResponse);
                                    // Only response code 200 is reported as sent; any other code
                                    // shows send_failed.
                                    if (baseCmdResponse.code == 200) {
                                        showShortToast(R.string.send_success);
                                    } else {
                                        showShortToast(R.string.send_failed);
                                    }
                                }
                            }));
                }
            });
        } else {
            startView.setVisibility(View.GONE);
            startView.setOnClickListener(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_old_blood_pressure;
    }
}
