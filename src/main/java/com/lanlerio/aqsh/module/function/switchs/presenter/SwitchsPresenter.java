package com.lanlerio.aqsh.module.function.switchs.presenter;

import android.text.TextUtils;

import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceSwitch;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.module.setting.switches.model.SwitchItem;
import com.lanlerio.aqsh.module.function.switchs.contract.SwitchsAction;
import com.lanlerio.aqsh.module.function.switchs.contract.SwitchsView;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.DeviceConfigUtils;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.utils.devicerequest.SettingCommands;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindAppAndDeviceConfigResponse;
import com.lanlerio.securitysdk.response.FindDeviceSwitchResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Feature switches of the current watch: the stored and the server setting (its push switch is
 * shown by the remove item), the switch statuses, the watch's feature configuration, and saving.
 */
public class SwitchsPresenter extends BaseAction<SwitchsView> implements SwitchsAction {

    public SwitchsPresenter(SwitchsView view) {
        super(view);
    }

    @Override
    public void loadSetting(Device device) {
        registerSubscription("loadSetting", SettingCommands.loadLocalSetting(device.did)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Setting>() {
                    @Override
                    public void onNext(Setting setting) {
                        super.onNext(setting);
                        mView.onSettingLoaded(setting);
                    }
                }));
    }

    @Override
    public void loadPushSetting(Device device) {
        registerSubscription("findSettingInfo", SettingCommands.fetchAndCacheSetting(device)
                .subscribe(new BaseNetWorkSubscriber<Setting>(mView) {
                    @Override
                    public void onNext(Setting setting) {
                        super.onNext(setting);
                        mView.onSettingLoaded(setting);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e);
                    }
                }));
    }

    @Override
    public void loadSwitchStatus(Device device) {
        registerSubscription("findSwitchs", ApiClient.queryDeviceSwitch(device.didId, device.did)
                .map(new Func1<FindDeviceSwitchResponse, List<DeviceSwitch>>() {
                    @Override
                    public List<DeviceSwitch> call(FindDeviceSwitchResponse response) {
                        if (response.status != 1 || response.getData() == null) {
                            return null;
                        }
                        List<DeviceSwitch> switches = new ArrayList<>();
                        for (FindDeviceSwitchResponse.DeviceSwitchInfo info : response.getData()) {
                            DeviceSwitch ds = new DeviceSwitch();
                            ds.did = info.getDid();
                            ds.type = info.getType();
                            ds.status = info.getStatus();
                            switches.add(ds);
                        }
                        return switches;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<List<DeviceSwitch>>(mView) {
                    @Override
                    public void onNext(List<DeviceSwitch> switches) {
                        super.onNext(switches);
                        mView.onSwitchStatusLoaded(switches);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Ends the refresh spinner.
                        mView.onSwitchStatusLoaded(null);
                        mView.onError(e);
                    }
                }));
    }

    @Override
    public void loadDeviceInfo(final Device device) {
        User user = mView.getApp().getCurrentUser();
        // The same request the app makes for all its watches, here for this one.
        registerSubscription("findDeviceConfig", ApiClient.findAppAndDeviceConfig(user.getUserId(), user.loginname,
                device.did, device.did + ",", 1, 330)
                .map(new Func1<FindAppAndDeviceConfigResponse, Device>() {
                    @Override
                    public Device call(FindAppAndDeviceConfigResponse response) {
                        if (response.status == 1 && !TextUtils.isEmpty(response.device_configs)) {
                            if (!TextUtils.isEmpty(response.device_models)) {
                                device.model = response.device_models.split(",")[0];
                            }
                            List<String> configs = StringUtils.splitToList(response.device_configs, ",");
                            DeviceConfigUtils.applyConfig(device, StringUtils.splitToMap(configs.get(0), "_", ":"));
                            new DeviceDao().saveDevice(device);
                        }
                        return device;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Device>()));
    }

    @Override
    public void saveSwitches(final Device device, List<SwitchItem> items, final Setting setting, int mode) {
        // "3-1,5-0,10-1,": one type-status pair per item (1 on, 0 off), then the mode as type 10.
        StringBuilder typeStatus = new StringBuilder();
        SwitchItem pushItem = null;
        for (SwitchItem item : items) {
            typeStatus.append(item.type).append("-").append(item.checked ? 1 : 0).append(",");
            if (item.type == DeviceSwitch.TYPE_REMOVE) pushItem = item;
        }
        typeStatus.append("10-").append(mode).append(",");

        // The remove item shows the setting's push switch, so a change of it is saved there too.
        final boolean pushOpen = pushItem != null && pushItem.checked;
        final boolean pushChanged = pushItem != null && setting != null && setting.pushOpen != pushOpen;

        registerSubscription("updateDeviceSwitch", ApiClient.updateDeviceSwitch(device.didId, device.did, typeStatus.toString())
                .flatMap(new Func1<BaseResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(BaseResponse response) {
                        if (response.status != 1 || !pushChanged) {
                            return Observable.just(response);
                        }
                        return ApiClient.setMemberFlag(setting.settingId, device.did, device.didId, pushOpen)
                                .map(new Func1<BaseResponse, BaseResponse>() {
                                    @Override
                                    public BaseResponse call(BaseResponse pushResponse) {
                                        if (pushResponse.status == 1) {
                                            setting.pushOpen = pushOpen;
                                            new SettingDao().updateSetting(setting);
                                        }
                                        return pushResponse;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mView.closeDialog();
                    }
                })
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.showShortToast(response.message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e);
                    }
                }));
    }
}
