package com.lanlerio.aqsh.ui.fun.monitor;

import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.sekyo.R;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MonitorPresenter extends BaseAction<MonitorView> implements MonitorAction {

    public MonitorPresenter(MonitorView view) {
        super(view);
    }

    @Override
    public void sendVoiceListener(String command) {
        mView.showLoadingDialog();
        // Registered under the key "updateVoiceListener". The request runs on the IO scheduler and
        // results arrive on the main thread, because both callbacks touch the view.
        registerSubscription("updateVoiceListener",
                ApiClient.queryBaseCmd(command)
                        .map(new CmdResponseFunc<BaseCmdResponse>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<BaseCmdResponse>() {
                            @Override
                            public void onNext(BaseCmdResponse baseCmdResponse) {
                                super.onNext(baseCmdResponse);

                                // Only response code 200 counts as sent. Any other code shows the
                                // same failure toast as a network error.
                                if (baseCmdResponse.code == 200) {
                                    mView.showShortToast(R.string.send_successfully);
                                } else {
                                    mView.showShortToast(R.string.send_failed);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.showShortToast(R.string.send_failed);
                            }
                        }));
    }
}
