package com.lanlerio.aqsh.ui.fun.workmode;

import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.devicerequest.SettingCommands;
import com.lanlerio.securitysdk.response.BaseResponse;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Reads the watch's setting and saves its report interval (v2_upSetInfo upinterval).
 */
public class WorkModePresenter extends BaseAction<WorkModeActivity> {

    public WorkModePresenter(WorkModeActivity view) {
        super(view);
    }

    public void loadSetting(Device device) {
        registerSubscription("findSettingInfo", SettingCommands.fetchAndCacheSetting(device)
                .subscribe(new BaseNetWorkSubscriber<Setting>(mView) {
                    @Override
                    public void onNext(Setting setting) {
                        super.onNext(setting);
                        mView.showSetting(setting);
                    }
                }));
    }

    public void saveInterval(Device device, final Setting setting, final int seconds) {
        mView.showLoadingDialog();
        registerSubscription("upInterval", ApiClient.updateUploadInterval(device.didId, device.did,
                setting != null ? setting.settingId : -1, seconds)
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
                        if (response.status == 1 && setting != null) {
                            setting.upinterval = seconds;
                            new SettingDao().updateSetting(setting);
                        }
                    }
                }));
    }
}
