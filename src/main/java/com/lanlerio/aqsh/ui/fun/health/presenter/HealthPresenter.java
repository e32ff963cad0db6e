/*
 * Presenter that fills HealthActivity's daily health panels for the app's current device. onCreate
 * zeroes the panels, watches the date button and sets it to today. Every later change of the date
 * text zeroes them again and runs refreshAll, which loads step, turnover, distance and calorie
 * figures and, when enabled, that day's blood pressure. onResume shows or hides each panel group
 * using DeviceFeatureChecks and starts the heart-rate, blood-pressure, RxBus pressure-range and
 * oxygen queries. Network calls run on the io scheduler and deliver on the main thread because the
 * results write straight into views.
 */
package com.lanlerio.aqsh.ui.fun.health.presenter;

import app.api.client.ApiClient;
import app.common.net.subscriber.DefaultErrorSubscriber;
import app.common.net.subscriber.ResponseSubscriber;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.bean.HealthData;
import com.lanlerio.aqsh.data.entity.BpmBloodPressure;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.HealthOEntry;
import com.lanlerio.aqsh.event.BpmEvent;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.health.view.HealthActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.bean.Bpm;
import com.lanlerio.securitysdk.response.FindBmpInfoResponse;
import com.lanlerio.securitysdk.response.FindBpInfoResponse;
import com.lanlerio.securitysdk.response.FindBpxyInfoResponse;
import com.lanlerio.securitysdk.response.FindHealthBySevenDayResponse;
import com.lanlerio.securitysdk.response.HealthOResponse;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HealthPresenter extends BaseAction<HealthActivity> {
    /**
     * Set in onResume from DeviceFeatureChecks.isXyTwo and read by loadLastData; it stays false
     * until the first onResume, so a date change before that loads no blood pressure.
     */
    private boolean hasBloodPressure;
    private long lastBpmId;

    public HealthPresenter(HealthActivity view) {
        super(view);
    }

    private void queryHeartRate() {
        LogHelper.info("查询单心率");
        String date = mView.getDateButton().getText().toString();
        Device device = mView.getApp().getCurrentDevice();
        // An empty date text skips the query and leaves the heart-rate views as they are.
        if (TextUtils.isEmpty(date)) {
            return;
        }

        // The shown day is parsed with the app's date_format resource, shifted by
        // removeTimeZoneOffset and sent as a "yyyy-MM-dd HH:mm:ss" timestamp, asking for the
        // latest heart-rate reading up to that time.
        Date date1 = DateUtils2.parseDateOrThrow(mView.getContext().getString(R.string.date_format), date);
        date1 = DateUtils2.removeTimeZoneOffset(date1);
        String time = DateUtils2.formatDate("yyyy-MM-dd HH:mm:ss", date1);

        registerSubscription("findBmpInfoByLastTime", ApiClient.findBpmLatestByTime(device.getDidId(), device.getDid(), time, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindBmpInfoResponse>() {
                    @Override
                    public void onNext(FindBmpInfoResponse response) {
                        // Status 1 shows the first entry of data; any other status or an error
                        // hides the heart-rate views rather than leaving an old value on screen.
                        if (response.status == 1) {
                            Bpm bpm = response.data.get(0);
                            showHeartRate(bpm);
                            lastBpmId = bpm.id;
                        } else {
                            showHeartRate(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showHeartRate(null);
                    }
                }));
    }

    private void loadLastData() {
        // Blood pressure is the only data loaded here, and only for devices where onResume found
        // it enabled.
        if (this.hasBloodPressure) {
            Device device = this.mView.getApp().getCurrentDevice();
            queryLastBloodPressure(device);
        }
    }

    private void queryDailyHealth() {
        String time = mView.getDateButton().getText().toString();
        if (TextUtils.isEmpty(time)) {
            return;
        }

        // Unlike the heart-rate query, the day is sent as plain "yyyy-MM-dd" with no time zone
        // shift.
        Date date = DateUtils2.parseDateOrThrow(mView.getContext().getString(R.string.date_format), time);
        String dateTime = DateUtils2.formatDate("yyyy-MM-dd", date);
        final Device device = mView.getApp().getCurrentDevice();
        registerSubscription("findHealthInfo", ApiClient.queryHealthByDay(device.getDidId()
                , device.getDid(), dateTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindHealthBySevenDayResponse>() {
                    @Override
                    public void onNext(FindHealthBySevenDayResponse response) {
                        super.onNext(response);


                        // Any status other than 1 writes nothing, so the views keep the zeros
                        // written when the date changed.
                        if (response.status == 1) {
                            HealthData healthData = response.data.get(0);
                            int turnOver = healthData.turnover;
                            int old_turnOver = response.oldturnover;
                            int step = healthData.step;
                            int old_step = response.oldstep;
                            float weight = healthData.weight;
                            // stepover and weight scale the adjusted step count. For example, 4000
                            // steps with stepover 70 give a distance of (int)(4000 * 0.01 * 70) =
                            // 2800. With weight 60 they give a calorie figure of 4000 * 60 * 70 *
                            // 0.00001 * 1.036 = 174.048, shown as "174.0K".
                            int stepOver = healthData.stepover;
                            // When turnover is at least oldturnover the difference is shown;
                            // otherwise the raw value is shown unchanged.
                            if (turnOver < old_turnOver) {
                                mView.getSleepView().setText(String.valueOf(turnOver));
                            } else {
                                turnOver -= old_turnOver;
                                mView.getSleepView().setText(String.valueOf(turnOver));
                            }
                            // Same rule for steps: step 5200 with oldstep 1200 shows 4000, while
                            // step 800 with oldstep 1200 shows 800; the value shown here also
                            // feeds distance and calories.
                            if (step < old_step) {
                                mView.getWalkView().setText(String.valueOf(step));
                            } else {
                                step -= old_step;
                                mView.getWalkView().setText(String.valueOf(step));
                            }
                            //距离
                            mView.getMeterView().setText(String.valueOf((int) (step * 0.01 * stepOver)));
                            //卡路里数
                            mView.getCalorieView().setText(String.format(Locale.getDefault(), "%1$.1fK", step * weight * stepOver * 0.00001 * 1.036));
                        }
                    }
                }));
    }

    private void queryOxygen() {
        // The oxygen query always uses the current day, shifted by removeTimeZoneOffset, not the
        // day on the date button.
        String dateTime = DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.removeTimeZoneOffset(new Date()));
        Device device = mView.getApp().getCurrentDevice();

        registerSubscription("findOData", ApiClient.queryBpOxyInfo(device.getDid(), device.getDidId()
                , dateTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<HealthOResponse>() {
                    @Override
                    protected void accept(HealthOResponse response) {

                        if (response.status == 1) {
                            List<HealthOEntry> healtOs = response.data;
                            // Only the first entry's oxy text is shown; an empty or missing list
                            // leaves the view unchanged, and errors go to DefaultErrorSubscriber.
                            if (healtOs != null && healtOs.size() > 0) {
                                HealthOEntry healtO = response.data.get(0);
                                mView.getODataView().setText(healtO.oxy);
                            }
                        }
                    }
                }, new DefaultErrorSubscriber())
        );
    }

    private void resetViews() {
        // Starts every panel at zero and hides heart rate before any data arrives.
        mView.getWalkView().setText(String.valueOf(0));
        mView.getCalorieView().setText(String.valueOf(0));
        mView.getMeterView().setText(String.valueOf(0));
        mView.getSleepView().setText(String.valueOf(0));
        mView.getBeatHeartView().setText(String.valueOf(0));
        showHeartRate(null);
        // The watcher is attached before the text is set below, so setting today's date fires the
        // first refreshAll. Each later change zeroes the panels first, so the previous day's
        // figures do not stay when a query fails or returns no data.
        mView.getDateButton().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mView.getWalkView().setText(String.valueOf(0));
                mView.getCalorieView().setText(String.valueOf(0));
                mView.getMeterView().setText(String.valueOf(0));
                mView.getSleepView().setText(String.valueOf(0));
                mView.getBeatHeartView().setText(String.valueOf(0));
                refreshAll();
            }
        });

        // Setting the text runs the watcher above and so loads today's data.
        mView.getDateButton().setText(DateUtils2.formatNow(mView.getString(R.string.date_format)));
    }

    private void queryLastBloodPressure(Device device) {
        String dateTime = mView.getDateButton().getText().toString();
        if (TextUtils.isEmpty(dateTime)) {
            return;
        }

        // The query window covers one day: from the parsed date to 24 * 60 * 60 * 1000 - 1 =
        // 86,399,999 ms later, so a day starting at 00:00:00 ends at 23:59:59.
        final Date date = DateUtils2.parseDateOrNow(mView.getContext().getString(R.string.date_format), dateTime);
        String fromDateTime = DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", date);
        // The start string is formatted before this line because this line moves the same Date
        // object forward.
        date.setTime(date.getTime() + 24 * 60 * 60 * 1000 - 1); //set the very end.
        String endDateTime = DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", date);
        registerSubscription("queryLastData", ApiClient.queryBpInfoByDay(device.did, device.didId, fromDateTime, endDateTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindBpInfoResponse>() {
                    @Override
                    public void onNext(FindBpInfoResponse response) {
                        super.onNext(response);

                        List<BpmBloodPressure> pressures = response.data;
                        if (pressures != null && pressures.size() > 0) {
                            // The last entry of the returned list is shown; an empty or missing
                            // list, or an error, hides the blood-pressure views.
                            BpmBloodPressure pressure = response.data.get(response.data.size() - 1);
                            showBloodPressure(pressure);
                        } else {
                            showBloodPressure(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showBloodPressure(null);
                    }
                }));
    }

    private void refreshAll() {
        queryDailyHealth();
        loadLastData();
    }

    public void showPressureRange(FindBpxyInfoResponse.PcpPdp violate) {
        // A non-null range shows its two values on separate lines, each followed by the pressure
        // unit, at text size 14; null hides the value view and its unit layout.
        if (violate != null) {
            mView.getBeatBloodView().setVisibility(View.VISIBLE);
            mView.getBeatBloodView().setTextSize(14);
            mView.getBeatBloodView().setText(violate.pcp + " " + mView.getString(R.string.pressure_unit) + "\n" + violate.pdp + " " + mView.getString(R.string.pressure_unit));
        } else {
            mView.getBeatBloodView().setVisibility(View.GONE);
            mView.getBloodUnitLayout().setVisibility(View.GONE);
        }
    }

    public void showHeartRate(Bpm bpm) {
        // Only a positive bpm is shown; null, zero or a negative value hides both the value and
        // its unit.
        if (bpm != null && bpm.bpm > 0) {
            mView.getBeatHeartView().setVisibility(View.VISIBLE);
            mView.getHeartUnitLayout().setVisibility(View.VISIBLE);
            mView.getBeatHeartView().setText(String.valueOf(bpm.bpm));
        } else {
            mView.getBeatHeartView().setVisibility(View.GONE);
            mView.getHeartUnitLayout().setVisibility(View.GONE);
        }
    }

    public void showBloodPressure(BpmBloodPressure bloodPressure) {
        // Same rule for blood pressure: only a positive pm is shown, and anything else hides the
        // value and its unit.
        if (bloodPressure != null && bloodPressure.pm > 0) {
            mView.getBeatBloodView().setVisibility(View.VISIBLE);
            mView.getBloodUnitLayout().setVisibility(View.VISIBLE);
            mView.getBeatBloodView().setText(String.valueOf(bloodPressure.pm));
        } else {
            mView.getBeatBloodView().setVisibility(View.GONE);
            mView.getBloodUnitLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Running this on create puts the date watcher in place before any date change can happen.
        resetViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        Device device = mView.getApp().getCurrentDevice();
        // The two checks are independent, so a device passing both shows the walk, exercise,
        // sports and sleep panels, and either check alone shows the weekly button.
        if (DeviceFeatureChecks.hasHhOneOrTwo(device)) {
            mView.getWalkLayout().setVisibility(View.VISIBLE);
            mView.getExerciseLayout().setVisibility(View.VISIBLE);
            mView.getSportsLayout().setVisibility(View.VISIBLE);
            mView.getWeeklyButton().setVisibility(View.VISIBLE);
        }

        if (DeviceFeatureChecks.hasHhOneOrThree(device)) {
            mView.getSleepLayout().setVisibility(View.VISIBLE);
            mView.getWeeklyButton().setVisibility(View.VISIBLE);
        }

        // Blood-pressure devices use group 06 for pressure, hide group 05 and load from the
        // server; other devices decide heart rate and the bus-driven pressure range separately.
        hasBloodPressure = DeviceFeatureChecks.isXyTwo(device);
        if (hasBloodPressure) {
            mView.getGroup06Layout().setVisibility(View.VISIBLE);
            mView.getGroup05Layout().setVisibility(View.GONE);
            mView.getGroup6NameView().setText(R.string.bpm_blood_pressure);
            loadLastData();
            //血压
        } else {
            if (DeviceFeatureChecks.isHrOneOrNotLegacy(device)) {
                mView.getGroup05Layout().setVisibility(View.VISIBLE);
                queryHeartRate();
            } else {
                mView.getGroup05Layout().setVisibility(View.GONE);
            }

            if (DeviceFeatureChecks.isXyOneExclusive(device)) {
                mView.getGroup06Layout().setVisibility(View.VISIBLE);
                // The listener for reply events with code 108 is registered before the code 109
                // request is posted below, so a reply produced by that request can be received.
                registerSubscription("getBloodData", RxBus.getInstance().ofType(BpmEvent.class)
                        .filter(new Func1<BpmEvent, Boolean>() {
                            @Override
                            public Boolean call(BpmEvent bpmEvent) {
                                return bpmEvent.code == 108;
                            }
                        }).subscribe(new BaseSubscriber<BpmEvent>() {
                            @Override
                            public void onNext(BpmEvent event) {
                                super.onNext(event);

                                LogHelper.info("获取血压数据成功");
                                // Replies for any other device are ignored by comparing did with
                                // the current device.
                                if (mView.getApp().getCurrentDevice().did.equals(event.device.did)) {
                                    FindBpxyInfoResponse.PcpPdp violate = event.bpxyData;
                                    showPressureRange(violate);
                                }
                            }
                        })
                );

                BpmEvent bpmEvent = new BpmEvent();
                bpmEvent.code = 109;
                bpmEvent.device = device;
                // The request carries today's date as locally formatted "yyyy-MM-dd".
                bpmEvent.dateText = DateUtils2.formatLocale("yyyy-MM-dd", new Date());
                RxBus.getInstance().post(bpmEvent);

            } else {
                mView.getGroup06Layout().setVisibility(View.GONE);
            }
        }

        // Oxygen is handled apart from the blood-pressure branch, so any device can show it.
        if (DeviceFeatureChecks.isBoEnabled(device)) {
            mView.getGroup07Layout().setVisibility(View.VISIBLE);
            queryOxygen();
        } else {
            mView.getGroup07Layout().setVisibility(View.GONE);
        }
    }
}
