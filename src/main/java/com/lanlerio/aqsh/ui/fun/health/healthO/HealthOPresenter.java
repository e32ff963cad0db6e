/*
 * Fetches one day's blood-oxygen readings for a device and hands them to a HealthOView.
 * loadDataByDate sends the request on the IO scheduler and handles the reply on the main thread.
 * Each request ends in exactly one showOData call: the first reading plus the full list on
 * success, or two nulls when the status is unsuccessful, there is no data, or an error occurs.
 */
package com.lanlerio.aqsh.ui.fun.health.healthO;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.HealthOEntry;
import com.lanlerio.aqsh.ui.fun.health.BaseHealthPresenter;
import com.lanlerio.aqsh.ui.fun.health.HealthDataAction;
import com.lanlerio.aqsh.ui.fun.health.HealthOView;
import com.lanlerio.securitysdk.response.HealthOResponse;
import com.lanlerio.util.DateUtils2;

import java.util.Date;

import app.api.client.ApiClient;
import app.common.net.subscriber.DefaultErrorSubscriber;
import app.common.net.subscriber.ResponseSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 血氧
 */
public class HealthOPresenter extends BaseHealthPresenter<HealthOView> implements HealthDataAction {

    public HealthOPresenter(HealthOView view) {
        super(view);
    }

    @Override
    public void loadDataByDate(Device device, Date date) {
        // The query takes only the day, as yyyy-MM-dd, so any time of day inside date is dropped.
        String time = DateUtils2.formatDate("yyyy-MM-dd", date);

        registerSubscription(
                "findHistoryDatahealthO",
                ApiClient.queryBpOxyInfo(device.getDid(),device.getDidId(),time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<HealthOResponse>() {
                    @Override
                    protected void accept(HealthOResponse response) {

                        // Success means status 1 with a non-empty list. The first element becomes
                        // the headline value and also stays at the top of the list.
                        if(response.status == 1 && response.data != null && response.data.size() > 0){
                            HealthOEntry entry = response.data.get(0);

                            mView.showOData(entry, response.data);

                        } else {
                            mView.showOData(null, null);
                        }
                    }
                }, new DefaultErrorSubscriber(){
                    @Override
                    public void call(Throwable throwable) {

                        super.call(throwable);

                        // After the default error handling, the view still receives nulls, so its
                        // refresh spinner stops and it shows the empty state.
                        mView.showOData(null, null);
                    }
                }));
    }
}
