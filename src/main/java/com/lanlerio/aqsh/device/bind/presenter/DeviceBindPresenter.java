/*
 * Binds a device to the signed-in user through the API and updates local state when the server
 * accepts. bindDevice builds the request on an IO thread, and handleBindResponse turns an accepted
 * response into a Device, announces it and, for type 1, stores it and makes it current. On status
 * 1 the main-thread subscriber then sets the new token, requests a refresh and may post a phone
 * event, and it passes the response to the view whatever its status.
 */
package com.lanlerio.aqsh.device.bind.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.event.DeviceCommandEvent;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePhone;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.device.bind.view.DeviceAddView;
import com.lanlerio.aqsh.device.bind.view.DeviceBindView;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.DeviceConfigUtils;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.AddDeviceResponse;
import com.lanlerio.util.log.LogHelper;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceBindPresenter extends BaseAction<DeviceAddView> implements DeviceBindView {

    public DeviceBindPresenter(DeviceAddView view) {
        super(view);
    }

    /**
     * Posts a DeviceCommandEvent with code 101 on RxBus carrying the device id, the current user's
     * id as text and the phone.
     */
    private void sendDevicePhoneEvent(String devId, String phone) {
        DevicePhone devicePhone = new DevicePhone();
        devicePhone.setDid(devId);
        devicePhone.setUser(String.valueOf(mView.getApp().getCurrentUser().userId));
        devicePhone.setPhone(phone);
        DeviceCommandEvent event = new DeviceCommandEvent();
        event.code = 101;
        event.phone = devicePhone;
        RxBus.getInstance().post(event);
    }

    @Override
    public void bindDevice(int type, String code, String deviceId, String nickname, String phone) {
        mView.showLoadingDialog();
        // The flatMap and map steps run on the IO scheduler set by subscribeOn, and observeOn
        // moves only the subscriber callbacks to the main thread, where both onNext and onError
        // close the dialog opened above.
        registerSubscription("bindDeviceAction", Observable.just(mView.getApp().getCurrentUser())
                .flatMap(new Func1<User, Observable<AddDeviceResponse>>() {
                    @Override
                    public Observable<AddDeviceResponse> call(User user) {
                        List<Device> deviceList = mView.getApp().getDeviceList();
                        // With no known devices the did list and the phone both go out as null.
                        if(deviceList == null || deviceList.isEmpty()) {
                            return ApiClient.bindDevice(user.userId, null, deviceId, nickname, code, type, null,
                                    user.loginname, "aaagg11115");
                        }
                        // Each device becomes did-didId plus a comma, e.g. D1 with id 7 and D2
                        // with id 9 give "D1-7,D2-9,".
                        StringBuilder dids = new StringBuilder();
                        for (Device device : deviceList) {
                            dids.append(device.did).append("-").append(device.didId).append(",");
                        }

                        return ApiClient.bindDevice(user.userId, dids.toString(), deviceId, nickname, code, type, phone,
                                user.loginname, "aaagg11115");
                    }
                })
                .map(response -> handleBindResponse(deviceId, nickname, response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AddDeviceResponse>() {
                    @Override
                    public void onNext(AddDeviceResponse addDeviceResponse) {
                        super.onNext(addDeviceResponse);
                        mView.closeDialog();
                        // Only status 1 updates the token and state, but onDeviceAdded runs for
                        // every response.
                        if (addDeviceResponse.status == 1) {
                            ApiClient.setToken(addDeviceResponse.sid);
                            DeviceChangedEvent.postDeviceRefresh();
                            if (1 == addDeviceResponse.type) {
                                mView.getApp().setBindData(null);
                            }
                            LogHelper.info("device did=" + mView.getDid());
                            // The phone event uses the view's did, not the deviceId argument, and
                            // is skipped when that did is empty.
                            if(!TextUtils.isEmpty(mView.getDid())) {
                                sendDevicePhoneEvent(mView.getDid(), phone);
                            }
                        }
                        mView.onDeviceAdded(addDeviceResponse, deviceId, nickname, phone);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                        mView.showShortToast(R.string.device_bind_failed);
                    }
                }));
    }

    /**
     * Runs on the IO thread and returns the response unchanged, so the subscriber still sees its
     * status.
     */
    private AddDeviceResponse handleBindResponse(String deviceId, String nickname, AddDeviceResponse response) {
        if (response.status == 1) {
            Device device = new Device();
            // A 15-character id keeps characters 1-2, 4-5, 7-9 and 11-13, so "A12B34C567D890E"
            // becomes "1234567890"; ids of other lengths are kept as given.
            if(deviceId.length() == 15) {
                String s = deviceId.substring(1, 3) + deviceId.substring(4, 6) + deviceId.substring(7, 10) + deviceId.substring(11, 14);
                device.did = s;
            } else {
                device.did = deviceId;
            }

            device.didId = response.this_did_id;
            device.nickname = nickname;
            device.model = response.this_did_model;
            device.userId = mView.getApp().getCurrentUser().userId;
            // Underscores in the returned config become colons before it is applied.
            if (!TextUtils.isEmpty(response.this_did_config)) {
                DeviceConfigUtils.applyConfig(device, StringUtils.replace(response.this_did_config, "_", ":"));
            }
            DeviceChangedEvent.postDeviceAdded(device);
            // For type 1 the database insert happens here on the IO thread, while the shared
            // device list and current device change in a runnable posted to the main looper.
            if (response.type == 1) {
                new DeviceDao().insert(device);
                new Handler(Looper.getMainLooper()).post(() -> {
                    List<Device> deviceList = mView.getApp().getDeviceList();
                    if (deviceList != null) {
                        deviceList.add(device);
                    }
                    mView.getApp().setCurrentDevice(device);
                });
            }
        }
        return response;
    }
}
