package com.lanlerio.aqsh.module.function.trail.contract;

import com.lanlerio.aqsh.data.bean.Record;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.module.function.trail.TrailView;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.PositionRecordResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads the watch's positions between the view's begin and end time from the server. Base-station
 * fixes (datatype 2) are left out unless the view asks for them.
 */
public class TrailPresenter extends BaseAction<TrailView> implements TrailAction {

    public TrailPresenter(TrailView view) {
        super(view);
    }

    @Override
    public void loadRecords(Device device, User user, final RecordCallback callback) {
        final boolean withBaseStation = mView.isBaseStationChecked();

        registerSubscription("loadRecords", ApiClient.queryPositionRecord(device.getDidId(), device.getDid(), mView.getBeginTime(), mView.getEndTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<PositionRecordResponse>(mView) {
                    @Override
                    public void onNext(PositionRecordResponse response) {
                        super.onNext(response);
                        List<Record> records = new ArrayList<>();
                        if (response.status == 1 && response.data != null) {
                            for (Record record : response.data) {
                                if (withBaseStation || record.datatype != 2) {
                                    records.add(record);
                                }
                            }
                        }
                        if (records.isEmpty()) {
                            mView.showShortToast(R.string.no_data);
                        }
                        callback.onLoaded(records);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The screen waits for the callback to close its loading dialog.
                        callback.onLoaded(new ArrayList<Record>());
                    }
                }));
    }
}
