/*
 * Reads and writes a device's profile mode. loadProfileMode looks up the local config entry under
 * key KEY_PROFILES_MODE on an IO thread and passes the result to the view on the main thread.
 * saveProfileMode sends a profile-mode command through ApiClient. When the response code is 200,
 * it stores the mode under the same key before the view hears about it, so a later load shows the
 * new mode. Each request is registered under its own name with registerSubscription.
 */
package com.lanlerio.aqsh.profile;

import com.lanlerio.aqsh.cache.db.dao.DeviceConfigDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceConfig;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.sekyo.R;

import sdk.cmd.tip.ShutdownCommandHelper;
import app.api.client.cmd.CommandBuilder;
import app.api.client.ApiClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProfilePresenter extends BaseAction<ProfileView> implements ProfileAction {

    private DeviceConfigDao configStore;

    public ProfilePresenter(ProfileView view) {
        super(view);
        // Creates the DAO shared by the load and save paths.
        if (configStore == null) {
            configStore = new DeviceConfigDao();
        }
    }

    @Override
    public void loadProfileMode(Device device) {
        registerSubscription("loadProfile", Observable.just(device)
                .map(new Func1<Device, DeviceConfig>() {
                    @Override
                    public DeviceConfig call(Device device) {
                        // The config is keyed by the device id plus a fixed key; the view checks
                        // for a null result.
                        return configStore.queryConfig(device.did, "KEY_PROFILES_MODE");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeviceConfig>() {
                    @Override
                    public void onNext(DeviceConfig config) {
                        super.onNext(config);
                        mView.onConfigLoaded(config);
                    }
                }));
    }

    @Override
    public void saveProfileMode(final Device device, final int mode) {
        // A sending tip is shown with the view's context before the request is built.
        ShutdownCommandHelper.showSendingTip(mView.getContext());
        registerSubscription("profile", ApiClient.queryBaseCmd(CommandBuilder.buildProfileModeCmd(mView.getApp().getDevice().did, mode))
                .map(new CmdResponseFunc<BaseCmdResponse>())
                .map(new Func1<BaseCmdResponse, BaseCmdResponse>() {
                    @Override
                    public BaseCmdResponse call(BaseCmdResponse response) {
                        // The write runs inside the map on the IO thread, before onNext reaches
                        // the main thread. Any code other than 200 leaves the stored mode
                        // untouched.
                        if (response.code == 200) {
                            DeviceConfig config = new DeviceConfig();
                            config.key = "KEY_PROFILES_MODE";
                            config.did = device.did;
                            config.value = String.valueOf(mode);
                            configStore.saveConfig(config);
                        }

                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse response) {
                        super.onNext(response);
                        // Only code 200 counts as success; every other code shows the failure
                        // message.
                        if (response.code == 200) {
                            mView.showShortMessage(R.string.send_successfully);
                        } else {
                            mView.showShortMessage(R.string.send_failed);
                        }
                    }
                }));
    }
}
