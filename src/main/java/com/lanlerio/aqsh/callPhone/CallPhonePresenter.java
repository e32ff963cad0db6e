/*
 * Sends a device's new phone number to the server on the io scheduler. On a success status it
 * records the number in HomeSettingCache under the device did, which the call-phone screen reads
 * to prefill its field.
 */
package com.lanlerio.aqsh.callPhone;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseResponse;

import app.api.client.ApiClient;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class CallPhonePresenter extends BaseAction<CallPhoneView> implements CallPhoneContract {
    CallPhonePresenter(CallPhoneView view) {
        super(view);
    }

    @Override
    public void updatePhone(final Device device, final String phone) {
        // device must be non-null; its did is read here and again in onNext.
        Subscription updatePhone = ApiClient.saveDevicePhone(phone, device.getDid())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        // Any status other than 1 leaves the cached number unchanged.
                        if (response.status == 1) {
                            // 更新设备号码缓存
                            HomeSettingCache.getInstance().putValue(device.getDid(), phone);
                        }
                    }
                });

        registerSubscription("updateDevicePhone", updatePhone);
    }
}
