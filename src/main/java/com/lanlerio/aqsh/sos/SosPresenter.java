/*
 * Presenter behind the SOS screen: it does its work on RxJava io threads and reports to SosView on
 * the main thread. loadImei tries the device object first, then the local device table, then the
 * server, and writes a server result back to the table. updateSosNumbers sends an SOS command to
 * the device and requires a 200 code. It then makes sure a setting id exists and saves the numbers
 * to the server under that id, storing the setting locally on success. Each subscription is
 * registered under a name with the base presenter.
 */
package com.lanlerio.aqsh.sos;

import android.text.TextUtils;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import sdk.cmd.tip.ShutdownCommandHelper;
import com.lanlerio.aqsh.exception.SendCmdException;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.helper.base.request.common.BasePresenter;
import com.lanlerio.aqsh.utils.devicerequest.SettingCommands;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.DeviceImeiResponse;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *  紧急联系电话 Presenter
 */
public class SosPresenter extends BasePresenter<SosView> implements SosAction {
    /**
     * Created lazily by loadImei and reused on later calls.
     */
    private DeviceDao deviceStore;

    SosPresenter(SosView view) {
        super(view);
    }

    private void fetchImeiFromServer() {
        mView.showLoadingMsg();
        final Device device = mView.getApp().getCurrentDevice();
        Subscription subscription = ApiClient.queryDeviceImei(device.did, device.didId)
                .map(new Func1<DeviceImeiResponse, String>() {
                    @Override
                    public String call(DeviceImeiResponse deviceImeiResponse) {
                        String imei = "";
                        // Only status 1 counts. In that case the IMEI is cached on the device
                        // object and saved to the device table inside map, which runs on the io
                        // thread. Any other response yields an empty string.
                        if (deviceImeiResponse != null && deviceImeiResponse.status == 1) {
                            imei = deviceImeiResponse.imei;
                            device.imei = imei;
                            new DeviceDao().saveDevice(device);
                        }
                        return imei;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        mView.closeLoadingMsg();
                        // An empty string here makes the view hide the high-service button.
                        mView.showDeviceId(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeLoadingMsg();
                        // A failure also ends in an empty id, which hides the button.
                        mView.showDeviceId("");
                    }
                });

        registerSubscription("findDeviceImei", subscription);
    }

    @Override
    public void updateSosNumbers(User user, Device device, final Setting setting) {
        ShutdownCommandHelper.shutdown(mView.getContext());

        // The command carries the three numbers for the current device. CmdResponseFunc maps the
        // raw reply, and any code other than 200 throws SendCmdException, which ends the chain in
        // the subscriber's error path.
        Subscription subscription = ApiClient
                .queryBaseCmd(CommandBuilder.buildSosCommand(mView.getApp().getCurrentDevice().did, setting.sosNumber1, setting.sosNumber2, setting.sosNumber3))
                .map(new CmdResponseFunc<>())
                .map(new Func1<BaseCmdResponse, Setting>() {
                    @Override
                    public Setting call(BaseCmdResponse baseCmdResponse) {
                        if (baseCmdResponse.code != 200) {
                            throw new SendCmdException();
                        }
                        return setting;
                    }
                })
                .flatMap(new Func1<Setting, Observable<Setting>>() {
                    @Override
                    public Observable<Setting> call(Setting setting) {
                        // 没有settingId时先从服务器获取设置
                        if (setting != null && setting.settingId > 0) {
                            return Observable.just(setting);
                        }
                        return SettingCommands.fetchSetting(mView.getApp().getCurrentDevice().didId, mView.getApp().getCurrentDevice().did);
                    }
                }).flatMap(new Func1<Setting, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(Setting remoteSetting) {
                        // Only settingId is taken from the setting emitted upstream. The three
                        // numbers always come from the caller's setting, so a fetched remote
                        // setting can't replace them.
                        return ApiClient
                                .saveSosNumbers(mView.getApp().getCurrentDevice().didId, mView.getApp().getCurrentDevice().did, remoteSetting.settingId,
                                        setting.sosNumber1, setting.sosNumber2, setting.sosNumber3);
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        // The local setting is stored only when the save reports status 1, and the
                        // response is passed on either way.
                        if (baseResponse.status == 1) {
                            new SettingDao().saveSetting(setting);
                        }
                        return baseResponse;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.showResponse(baseResponse);
                    }
                });
        registerSubscription("updateSosNumber", subscription);
    }

    @Override
    public void loadImei() {
        final Device device = mView.getApp().getCurrentDevice();

        // 有imei，直接显示
        if (!TextUtils.isEmpty(device.imei)) {
            mView.showDeviceId(device.imei);
            return;
        }

        if (deviceStore == null) {
            deviceStore = new DeviceDao();
        }
        Subscription subscription = Observable.just(device)
                .map(new Func1<Device, String>() {
                    @Override
                    public String call(Device device) {
                        // Any exception in this lookup goes to onError, which falls back to the
                        // server.
                        return deviceStore.findByDid(device.did).imei;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // An empty stored IMEI also falls back to the server fetch.
                        if (TextUtils.isEmpty(s)) {
                            fetchImeiFromServer();
                        } else {
                            mView.showDeviceId(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        fetchImeiFromServer();
                    }
                });
        registerSubscription("getDeviceImei", subscription);
    }
}
