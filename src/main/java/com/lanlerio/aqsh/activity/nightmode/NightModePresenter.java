/*
 * Talks to the device-switch API for the night mode screen. updateSwitches encodes every item plus
 * the night mode flag into one string and posts it. It shows a loading dialog until the call ends
 * and asks the view to undo the toggle on rejection or error. loadSwitches queries the server,
 * turns a successful response into DeviceSwitch objects and hands them to the view, which sets its
 * master switch from the type 10 entry. Both chains run the request on the io scheduler and
 * deliver results on the main thread.
 */
package com.lanlerio.aqsh.activity.nightmode;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceSwitch;
import com.lanlerio.aqsh.module.setting.switches.model.SwitchItem;
import com.lanlerio.aqsh.support.db.model.DeviceSwitchCache;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindDeviceSwitchResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NightModePresenter extends BaseAction<NightModeView> implements NightModeAction {

    NightModePresenter(NightModeView view) {
        super(view);
    }

    @Override
    public void updateSwitches(String nightMode, List<SwitchItem> switchItems) {
        // Each item becomes "type-state," with 1 for checked; for example, items 3 checked and 6
        // unchecked with night mode "1" give "3-1,6-0,10-1,", trailing comma included.
        StringBuilder switchsStr = new StringBuilder();
        for (int i = 0; i < switchItems.size(); i++) {
            switchsStr.append(switchItems.get(i).type).append("-").append(switchItems.get(i).checked ? 1 : 0).append(",");
        }
        // 追加 10号开关 NightMode
        switchsStr.append("10-").append(nightMode).append(",");

        mView.showLoadingDialog();
        Subscription subsription = ApiClient.updateDeviceSwitch(
                mView.getApp().getCurrentDevice().didId,
                mView.getApp().getCurrentDevice().did,
                switchsStr.toString())
                .subscribeOn(Schedulers.io())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mView.closeDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.showShortToast(response.message);
                        // The server message is shown whatever the status; only status 1 counts as
                        // success, and any other value rolls the switch back just like a network
                        // error.
                        if (response.status == 1) {
                            mView.onSetSuccess();

                        } else {
                            //恢复开关
                            mView.restoreSwitch();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //恢复开关
                        mView.restoreSwitch();
                    }
                });
        registerSubscription("updateDeviceSwitch", subsription);


    }

    @Override
    public void loadSwitches(Device device) {

        mView.showLoadingDialog("");
        Subscription subscribe = ApiClient.queryDeviceSwitch(device.didId, device.did)
                .map(new Func1<FindDeviceSwitchResponse, List<DeviceSwitch>>() {
                    @Override
                    public List<DeviceSwitch> call(FindDeviceSwitchResponse response) {
                        // Any status other than 1 yields null instead of a list, which the view
                        // and onNext below both tolerate.
                        if (response.status == 1) {

                            List<FindDeviceSwitchResponse.DeviceSwitchInfo> switchInfoList = response.getData();
                            List<DeviceSwitch> deviceSwitches = new ArrayList<>(switchInfoList.size());

                            DeviceSwitchCache switchModel = new DeviceSwitchCache();

                            DeviceSwitch deviceSwitch;
                            for (FindDeviceSwitchResponse.DeviceSwitchInfo switchInfo : switchInfoList) {
                                deviceSwitch = new DeviceSwitch();
                                deviceSwitch.did = switchInfo.getDid();
                                deviceSwitch.type = switchInfo.getType();
                                deviceSwitch.status = switchInfo.getStatus();
                                deviceSwitches.add(deviceSwitch);
                            }
                            return deviceSwitches;
                        }


                        return null;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mView.closeDialog();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<DeviceSwitch>>() {
                    @Override
                    public void onNext(List<DeviceSwitch> list) {
                        super.onNext(list);
                        mView.showSwitches(list);
                        // Defaults the master switch to on, so a null list or a response without a
                        // type 10 entry shows night mode as enabled; with several type 10 entries
                        // the last one wins.
                        mView.setSwitchChecked(1);
                        // 请求失败时列表为 null
                        if (list != null) {
                            for (DeviceSwitch deviceSwitch : list) {
                                if (deviceSwitch.type == 10) {
                                    mView.setSwitchChecked(deviceSwitch.status);
                                }
                            }
                        }
                    }
                });
        registerSubscription("findSwitchs", subscribe);

    }
}
