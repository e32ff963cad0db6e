/*
 * Drives the blood-pressure fragment: it polls the latest reading for the current device on a
 * fixed timer and sends a remote measure command on demand. Each network request runs on the io
 * scheduler and reports on the main thread, because its callbacks touch the fragment.
 * Subscriptions are registered with BaseAction under string keys so that they can be unregistered
 * by key. Poll results reach mView.updatePressure, which receives null when a request fails.
 */
package com.lanlerio.aqsh.action.old;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.fragment.old.BpmBloodPressureFragment;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.FindBpInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.concurrent.TimeUnit;

import app.api.client.cmd.CommandBuilder;
import app.api.client.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BpmBloodPressureAction extends BaseAction<BpmBloodPressureFragment> {
    public BpmBloodPressureAction(BpmBloodPressureFragment view) {
        super(view);
    }

    public void startPolling() {
        // interval(0, 90, SECONDS) fires the first tick immediately and then every 90 seconds, so
        // ticks 0, 1 and 2 come at 0 s, 90 s and 180 s; each tick starts a new fetch.
        super.registerSubscription("queryBloodPress",
                Observable.interval(0, 90, TimeUnit.SECONDS)
                        .subscribe(new BaseSubscriber<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                LogHelper.info("查询血压，心率数据：+" + aLong);
                                // The current device is read again on every tick, so switching
                                // devices takes effect at the next poll.
                                fetchLastData(mView.getApp().getCurrentDevice());
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                LogHelper.info("查询血压，心率数据失败");
                            }
                        })
        );
    }

    public void stopPolling() {
        super.unRegisterSubscription("queryLastData");
    }

    public void sendMeasureCommand(Device device) {
        mView.showLoadingDialog();

        // The command string is built once on the calling thread and captured by the flatMap
        // below, so the request sends this text whatever device the chain emits.
        String cmd = CommandBuilder.buildMeasureCmd(device.did, 1);
        LogHelper.debug("Jordan, 发送远程测量心率/血压命令 cmd = " + cmd);
        super.registerSubscription("sendCmd", Observable.just(device)
                .flatMap(new Func1<Device, Observable<BaseCmdResponse>>() {
                    @Override
                    public Observable<BaseCmdResponse> call(Device device) {
                        return ApiClient.queryBaseCmd(cmd);
                    }
                })
                .map(new CmdResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse s) {
                        super.onNext(s);
                        // Only code 200 counts as a sent command; any other code shows the failure
                        // toast.
                        if (s.code == 200) {
                            mView.showShortToast(R.string.send_success);
                        } else {
                            mView.showShortToast(R.string.send_failed);
                        }
                    }
                })
        );
    }

    private void fetchLastData(Device device) {
        // The query runs on the io scheduler and its result is delivered on the main thread, since
        // updatePressure changes the fragment's views.
        super.registerSubscription("queryLastData", ApiClient.queryBpInfo(device.did, device.didId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindBpInfoResponse>() {
                    @Override
                    public void onNext(FindBpInfoResponse response) {
                        super.onNext(response);
                        // Only status 1 updates the view, and then only with the first element of
                        // data; any other status leaves the last shown reading unchanged.
                        if (response.status == 1) {
                            mView.updatePressure(response.data.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Passing null tells the fragment that there is no reading to show after a
                        // failed request.
                        mView.updatePressure(null);
                    }
                })
        );
    }
}
