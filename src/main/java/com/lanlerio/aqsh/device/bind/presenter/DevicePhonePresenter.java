/*
 * Looks up the phone record for one device on the server and hands it to the view.
 * queryDevicePhone normalizes the id on an IO thread, stores it on the hosting BindDeviceActivity,
 * sends the request, and delivers the first returned record, or null, on the main thread.
 */
package com.lanlerio.aqsh.device.bind.presenter;

import android.text.TextUtils;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.device.bind.view.DevicePhoneQueryView;
import com.lanlerio.aqsh.device.bind.view.DevicePhoneView;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.deviceinfo.bind.BindDeviceActivity;
import com.lanlerio.securitysdk.response.FindDevicePhoneByMoreResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DevicePhonePresenter extends BaseAction<DevicePhoneQueryView> implements DevicePhoneView {

    public DevicePhonePresenter(DevicePhoneQueryView view) {
        super(view);
    }

    @Override
    public void queryDevicePhone(String phone) {
        // An empty argument ends here with no request and no callback to the view.
        if(TextUtils.isEmpty(phone)) {
            return;
        }
        registerSubscription("queryDevicePhone", Observable.just(phone)
                .flatMap(new Func1<String, Observable<FindDevicePhoneByMoreResponse>>() {
                    @Override
                    public Observable<FindDevicePhoneByMoreResponse> call(String did) {
                        // A 15-character id is cut to 10 characters, keeping positions 1-2, 4-5,
                        // 7-9 and 11-13, as in DeviceBindPresenter.
                        if(did.length() == 15) {
                            did = did.substring(1, 3) + did.substring(4, 6) + did.substring(7, 10) + did.substring(11, 14);
                        }
                        ((BindDeviceActivity)mView.getActivity()).pendingPhone = did;
                        return ApiClient.queryDevicePhoneByDids(mView.getApp().getCurrentUser().loginname,
                                did + ",",
                                did);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindDevicePhoneByMoreResponse>() {
                    @Override
                    public void onNext(FindDevicePhoneByMoreResponse findDevicePhoneByMoreResponse) {
                        super.onNext(findDevicePhoneByMoreResponse);
                        if (findDevicePhoneByMoreResponse.status == 1) {
                            // The view gets the caller's original string, not the normalized id.
                            // It receives the first record for status 1 and null otherwise.
                            mView.onDevicePhoneLoaded(phone, findDevicePhoneByMoreResponse.data.get(0));
                        } else {
                            mView.onDevicePhoneLoaded(phone, null);
                        }
                    }
                }));
    }
}
