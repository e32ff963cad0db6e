/*
 * Shows one day's heart-rate reading for the app's current device, with buttons to step the date,
 * a date picker, a link to the history screen and, on some devices, a remote-measure button.
 * Readings arrive over RxBus. The fragment posts a BpmEvent with code 103 to ask for a date, and
 * it listens for BpmEvents with code 101 that carry the result. While the fragment is visible and
 * resumed, an interval subscription stored under the key "mIntervalSubscription" asks for today's
 * date every 20 seconds, and onInvisible and onPause remove it by that key. Changing the date text
 * also sends a request, for the date that is shown.
 */
package com.lanlerio.aqsh.fragment.old;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.client.cmd.CommandBuilder;
import app.api.client.ApiClient;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.event.BpmEvent;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.core.BaseLazyFragment;
import com.lanlerio.aqsh.ui.common.widget.DatePickerDialog;
import com.lanlerio.aqsh.ui.fun.bpmhistory.view.impl.BpmHistoryActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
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

public class BpmOldFragment extends BaseLazyFragment {

    /**
     * View references that initView fills in; they stay null until then, and onViewCreated and
     * every listener read them.
     */
    TextView dataText;
    View preDateButton;
    View nextDateButton;
    TextView dateText;
    View settingButton;
    TextView qualityText;
    View startButton;

    /**
     * Attaches an empty Bundle; nothing in this class reads arguments.
     */
    public static BpmOldFragment newInstance() {
        BpmOldFragment fragment = new BpmOldFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        dataText = (TextView) rootView.findViewById(R.id.tv_data);
        preDateButton = rootView.findViewById(R.id.pre_date);
        nextDateButton = rootView.findViewById(R.id.next_date);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        settingButton = rootView.findViewById(R.id.setting);
        qualityText = (TextView) rootView.findViewById(R.id.tv_quality);
        startButton = rootView.findViewById(R.id.start);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_old_bmp;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    /**
     * Stops the 20-second poll when the fragment leaves view. The null check covers a lifecycle
     * action that was never set, which the base class holds.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        LogHelper.debug("----------onInvisible----------不可见");
        if (action != null) {
            action.unRegisterSubscription("mIntervalSubscription");
        }
    }

    @Override
    public ActionLifecycle getAction() {
        return new BaseAction<>(this);
    }

    /**
     * isAdded guards getApp() and the device lookup before polling starts.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        LogHelper.debug("----------onVisible----------可见");
        if (isAdded()) {
            loadBpmPeriodically(getApp().getCurrentDevice(), true);
        }
    }

    /**
     * Polls only while a lifecycle action exists, and otherwise logs and returns. interval(0, 20,
     * SECONDS) ticks at 0s, 20s, 40s and so on, so the first request goes out at once. showLog
     * only controls the start log line.
     */
    public void loadBpmPeriodically(final Device device, boolean showLog) {
        if (action == null) {
            LogHelper.debug("------------mAction == null---------------");
            return;
        }
        if (showLog) {
            LogHelper.debug("------------开始轮询查询---------------");
        }
        action.registerSubscription("mIntervalSubscription", Observable.interval(0, 20, TimeUnit.SECONDS).subscribe(new BaseSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                // Each tick works out today's date afresh, so a poll that runs past midnight
                // starts asking for the new day. It always asks for today, whatever date is
                // displayed.
                BpmEvent event = new BpmEvent();
                event.code = 103;
                event.device = device;
                event.dateText = DateUtils2.formatLocale("yyyy-MM-dd", new Date());
                RxBus.getInstance().post(event);
            }
        }));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.debug("----------onPause----------不可见");
        if (action != null) {
            action.unRegisterSubscription("mIntervalSubscription");
        }
    }

    /**
     * Starts polling again after a resume, but only if the fragment is the one marked visible,
     * which matches the check in onVisible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            LogHelper.debug("----------onResume----------可见");
            loadBpmPeriodically(getApp().getCurrentDevice(), true);
        }
    }

    /**
     * The text watcher is added before the first setText, so setting today's date right away also
     * sends the first request for it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataText.setText(String.valueOf(0));
        dateText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The shown text uses the locale display format in R.string.date_format, while bus
                // events use yyyy-MM-dd.
                Date date = DateUtils2.parseDateOrNow(getString(R.string.date_format),
                        s.toString());
                // Formatting now as yyyy-MM-dd and parsing it back gives midnight today. When
                // today is shown, date >= nowDate and "next" is disabled. When an earlier day is
                // shown, it is enabled, so stepping forward stops at today.
                String formatDate = DateUtils2.formatLocale("yyyy-MM-dd", new Date());
                Date nowDate = DateUtils2.parseDateOrNow("yyyy-MM-dd", formatDate);
                if (date.getTime() >= nowDate.getTime()) {
                    nextDateButton.setEnabled(false);
                } else {
                    nextDateButton.setEnabled(true);
                }
                // Clears the reading before the new request, so a value from the day shown before
                // does not linger.
                dataText.setText("0");
                BpmEvent event = new BpmEvent();
                event.device = getApp().getCurrentDevice();
                event.code = 103;
                // Uses the same yyyy-MM-dd form that the code-101 handler compares against.
                event.dateText = DateUtils2.formatLocale("yyyy-MM-dd", date);
                RxBus.getInstance().post(event);
            }
        });
        dateText.setText(DateUtils2.formatLocale(getString(R.string.date_format),
                new Date()));
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BpmHistoryActivity.class));
            }
        });

        preDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = DateUtils2.parseDateOrNow(getString(R.string.date_format), dateText.getText().toString());
                // Steps back one calendar day. The setText triggers the
                // watcher, which sends the request.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                date = calendar.getTime();
                dateText.setText(DateUtils2.formatLocale(getString(R.string.date_format), date));
            }
        });
        // Has no bound check of its own; the watcher disables this button once today is reached.
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = DateUtils2.parseDateOrNow(getString(R.string.date_format), dateText.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                date = calendar.getTime();
                dateText.setText(DateUtils2.formatLocale(getString(R.string.date_format), date));
            }
        });

        // Opens the picker at the date shown. A chosen date goes through the watcher only if it is
        // not after today.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePicker = new DatePickerDialog(getContext());
                datePicker.prepare();
                Date date = DateUtils2.parseDateOrNow(getString(R.string.date_format), dateText.getText().toString());
                datePicker.setDate(date);
                datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int dayOfMonth) {
                        // Joins the three parts without zero padding and parses them with the
                        // yyyy-MM-dd pattern.
                        String date = String.format(Locale.getDefault(), "%1$s-%2$s-%3$s", year, month, dayOfMonth);
                        Date oldDate = DateUtils2.parseDateOrNow("yyyy-MM-dd", date);
                        String formatDate = DateUtils2.formatLocale("yyyy-MM-dd", new Date());
                        Date nowDate = DateUtils2.parseDateOrNow("yyyy-MM-dd", formatDate);
                        // A future date shows a toast and leaves the text unchanged, so no request
                        // goes out.
                        if (oldDate.getTime() <= nowDate.getTime()) {
                            dateText.setText(DateUtils2.formatLocale(getString(R.string.date_format), oldDate));
                        } else {
                            showShortToast(R.string.cannot_later_than_nowdate_1);
                        }
                    }
                });
                datePicker.show();
            }
        });
        // Handles only result events (code 101). The subscription goes into the fragment's
        // subscriptions collection, not the keyed action.
        subscriptions.add(RxBus.getInstance().ofType(BpmEvent.class)
                .filter(new Func1<BpmEvent, Boolean>() {
                    @Override
                    public Boolean call(BpmEvent bpmEvent) {
                        return bpmEvent.code == 101;
                    }
                })
                .subscribe(new BaseSubscriber<BpmEvent>() {
                    @Override
                    public void onNext(BpmEvent bpmEvent) {
                        super.onNext(bpmEvent);
                        // Drops results for any device other than the current one, matched by did.
                        if (!getApp().getCurrentDevice().did.equals(bpmEvent.device.did)) {
                            return;
                        }
                        // Drops results for a date other than the one shown. For example, while
                        // yesterday is displayed, the poll's replies for today are ignored.
                        if (!bpmEvent.dateText.equals(DateUtils2.formatLocale("yyyy-MM-dd",
                                DateUtils2.parseDateOrNow(getString(R.string.date_format),
                                        dateText.getText().toString())))) {
                            return;
                        }
                        // Classifies the reading. Null or a value of 0 or less shows "no data",
                        // and a value above 200 shows "illegal", both leaving qualityText as it
                        // was. 101–200 is higher, 60–100 is normal and 1–59 is lower, so 100 gives
                        // normal and 101 gives higher.
                        if (bpmEvent.bmpData == null || bpmEvent.bmpData.bpm <= 0) {
                            dataText.setText(R.string.no_data);
                        } else if (bpmEvent.bmpData.bpm > 200) {
                            dataText.setText(R.string.data_illegal);
                        } else {
                            dataText.setText(String.valueOf(bpmEvent.bmpData.bpm));
                            if (bpmEvent.bmpData.bpm > 100) {
                                qualityText.setText(R.string.higher);
                            } else if (bpmEvent.bmpData.bpm >= 60) {
                                qualityText.setText(R.string.normal);
                            } else {
                                qualityText.setText(R.string.lower);
                            }
                        }
                    }
                }));

        // Visibility is decided once per view creation, from the device current at that moment.
        // The log line builds the measure command only to print it.
        if (DeviceFeatureChecks.isClEnabled(getApp().getCurrentDevice())) {
            startButton.setVisibility(View.VISIBLE);
            LogHelper.info("DemoUser, 发送远程测量心率命令 cmd = " + CommandBuilder.buildMeasureCmd(getApp().getCurrentDevice().did, 0x01));
            //发送远程测量心率命令到服务器
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    // Sends the command on the io scheduler and handles the reply on the main
                    // thread, under the key "sendStartMeasureCmd". A response code of 200 counts
                    // as sent, and any other code shows a failure toast.
                    action.registerSubscription("sendStartMeasureCmd", ApiClient.queryBaseCmd(CommandBuilder.buildMeasureCmd(getApp().getCurrentDevice().did, 0x01))
                            .map(new CmdResponseFunc<BaseCmdResponse>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(BpmOldFragment.this) {
                                @Override
                                public void onNext(BaseCmdResponse baseResponse) {
                                    super.onNext(baseResponse);
                                    if (baseResponse.code == 200) {
                                        showShortToast(R.string.send_success);
                                    } else {
                                        showShortToast(R.string.send_failed);
                                    }
                                }
                            }));
                }
            });
        } else {
            // Clearing the listener keeps a hidden button from sending commands.
            startButton.setVisibility(View.GONE);
            startButton.setOnClickListener(null);
        }
    }


}
