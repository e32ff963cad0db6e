package com.lanlerio.aqsh.ui.fun.onoff;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.OnOffInfo;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseGenericResponse;
import com.lanlerio.securitysdk.response.BaseResponse;

import java.util.List;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Reads the watch's timed switch-on / switch-off rows and saves one row at a time.
 */
public class OnOffPresenter extends BaseAction<OnOffActivity> {

    public OnOffPresenter(OnOffActivity view) {
        super(view);
    }

    public void loadOnOff(Device device) {
        mView.showLoadingDialog();
        registerSubscription("findOnOff", ApiClient.queryOnOffInfo(device.did, device.didId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(closeDialog())
                .subscribe(new BaseNetWorkSubscriber<BaseGenericResponse<List<OnOffInfo>>>(mView) {
                    @Override
                    public void onNext(BaseGenericResponse<List<OnOffInfo>> response) {
                        super.onNext(response);
                        mView.showEntries(response.status == 1 ? response.data : null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showEntries(null);
                    }
                }));
    }

    /** Saves the row with the given status (1 on, 0 off) and time; the row changes only once saved. */
    public void saveOnOff(Device device, final OnOffInfo info, final int status, final int hour, final int minute) {
        mView.showLoadingDialog();
        registerSubscription("upOnOff", ApiClient.updateOnOffInfo(device.did, device.didId, info.type, info.num, status, hour, minute, info.week)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(closeDialog())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.showShortToast(response.message);
                        if (response.status == 1) {
                            info.status = status;
                            info.hour = hour;
                            info.mint = minute;
                        }
                        mView.refreshEntries();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.refreshEntries();
                    }
                }));
    }

    private Action0 closeDialog() {
        return new Action0() {
            @Override
            public void call() {
                mView.closeDialog();
            }
        };
    }
}
