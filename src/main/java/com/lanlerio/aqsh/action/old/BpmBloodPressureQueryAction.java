/*
 * Loads one day of blood-pressure readings for a device when the DeviceView callback showDevice
 * fires, and hands them to the BloodPressureView. It turns the given day into start and end
 * timestamps, queries the API, shifts each record's createtime on the io thread, and then shows
 * the list on the main thread. A loading dialog is shown for the duration of the request, and both
 * the success and error paths close it and report for the same requested day.
 */
package com.lanlerio.aqsh.action.old;

import com.lanlerio.aqsh.data.entity.BpmBloodPressure;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.view.extra.BloodPressureView;
import com.lanlerio.aqsh.view.extra.DeviceView;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.FindBpInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.Date;
import java.util.List;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BpmBloodPressureQueryAction extends BaseAction<BloodPressureView> implements DeviceView {

    public BpmBloodPressureQueryAction(BloodPressureView view) {
        super(view);
    }

    @Override
    public void showDevice(Device device, String earliestTime) {
        LogHelper.info("发起健康查询");
        // 以开始时间为base计算结束时间
        Date earliest = DateUtils2.parseDateOrNow(mView.getContext().getString(R.string.date_format), earliestTime);
        String startTime = DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", earliest);
        // Adds one day minus one millisecond, since 86400000 ms is 24 hours; a parsed start of
        // 00:00:00 gives an end of 23:59:59 on the same day, because the format drops the
        // milliseconds.
        earliest.setTime(earliest.getTime() + 86400000L - 1);
        String endTime = DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", earliest);

        mView.showLoadingDialog();
        super.registerSubscription("queryBpmBloodPressure",
                ApiClient.queryBpInfoByDay(device.did, device.didId, startTime, endTime)
                        .map(new Func1<FindBpInfoResponse, List<BpmBloodPressure>>() {
                            @Override
                            public List<BpmBloodPressure> call(FindBpInfoResponse response) {
                                // If data is null the loop is skipped and null goes on to
                                // showBloodPressures, just as it does on the error path.
                                List<BpmBloodPressure> data = response.data;
                                if (null != data) {
                                    for (BpmBloodPressure pressure : data) {
                                        // Records are changed in place on the io thread before
                                        // they reach the UI, so the view receives times that are
                                        // already shifted.
                                        pressure.createtime = DateUtils2.addTimeZoneOffset(pressure.createtime);
                                    }
                                }
                                return data;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<BpmBloodPressure>>() {
                            @Override
                            public void onNext(List<BpmBloodPressure> pressures) {
                                super.onNext(pressures);

                                mView.closeDialog();
                                mView.showBloodPressures(pressures, earliestTime);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.closeDialog();
                                // Errors still close the dialog and pass the requested day, so the
                                // view is updated for that day either way.
                                mView.showBloodPressures(null, earliestTime);
                            }
                        })
        );
    }
}
