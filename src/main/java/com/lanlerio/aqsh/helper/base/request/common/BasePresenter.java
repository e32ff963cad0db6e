package com.lanlerio.aqsh.helper.base.request.common;

import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.utils.devicerequest.SettingCommands;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter base of the setting screens that show the watch's settings record.
 */
public class BasePresenter<V extends BaseView> extends com.lanlerio.aqsh.mvp.module.setting.base.BasePresenter<V>
        implements BaseAction {

    public BasePresenter(V view) {
        super(view);
    }

    @Override
    public void loadSetting(Device device) {
        registerSubscription("loadSetting", Observable.just(device.did)
                .map(new Func1<String, Setting>() {
                    @Override
                    public Setting call(String did) {
                        return new SettingDao().getSetting(did);
                    }
                })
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
    public void requestSetting(Device device) {
        // fetchAndCacheSetting stores the fetched record and delivers on the main thread.
        registerSubscription("requestSetting", SettingCommands.fetchAndCacheSetting(device)
                .subscribe(new BaseSubscriber<Setting>() {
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
}
