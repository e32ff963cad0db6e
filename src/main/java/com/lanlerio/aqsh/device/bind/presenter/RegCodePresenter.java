/*
 * Fetches a device's registration code for a user on an IO thread and reports it to the view on
 * the main thread. Every outcome calls onRegCodeLoaded with greenUser set to false.
 */
package com.lanlerio.aqsh.device.bind.presenter;

import app.api.client.ApiClient;
import app.common.net.subscriber.DefaultErrorSubscriber;
import app.common.net.subscriber.ResponseSubscriber;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.device.bind.view.RegCodeQueryView;
import com.lanlerio.aqsh.device.bind.view.RegCodeView;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.FindDeviceRegCodeResponse;
import com.lanlerio.util.log.LogHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegCodePresenter extends BaseAction<RegCodeView> implements RegCodeQueryView {

    public RegCodePresenter(RegCodeView view) {
        super(view);
    }

    @Override
    public void queryRegCode(User user, Device device) {
        // The user's login name and id and the device's did go out together with a fixed string
        // argument.
        registerSubscription("queryRegCode", ApiClient.queryRegCode(user.loginname, user.getUserId(), device.did,
                "KHDIW")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<FindDeviceRegCodeResponse>() {
                    @Override
                    public void accept(FindDeviceRegCodeResponse findDeviceRegCodeResponse) {
                        LogHelper.info("------------获取注册码-------------" + findDeviceRegCodeResponse.reg_code);
                        // Status 2 reports the device's own did in place of a code. Any other
                        // status passes the returned reg_code through, even when it is null.
                        if (findDeviceRegCodeResponse.status == 2) {
                            mView.onRegCodeLoaded(device.did, false);
                        } else {
                            mView.onRegCodeLoaded(findDeviceRegCodeResponse.reg_code, false);
                        }
                    }
                }, new DefaultErrorSubscriber() {
                    @Override
                    public void call(Throwable throwable) {
                        super.call(throwable);
                        LogHelper.info("------------获取注册码失败-------------");
                        // A failed request still calls the view, with a null code, after the
                        // default error handling in super.call.
                        mView.onRegCodeLoaded(null, false);
                    }
                }));
    }
}
