/*
 * Loads the cached commands for the app's current device when the presenter is created and hands
 * them to the view. The request runs on an io thread and the result is delivered on the main
 * thread.
 */
package com.lanlerio.aqsh.presenter;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.view.CacheCmdView;
import com.lanlerio.securitysdk.response.CacheCmdResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CacheCmdPresenter extends BaseAction<CacheCmdView> {

    public CacheCmdPresenter(CacheCmdView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Device device = mView.getApp().getCurrentDevice();
        Subscription list = ApiClient.queryCacheCmd(device.did, device.didId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<CacheCmdResponse>(mView) {
                    @Override
                    public void onNext(CacheCmdResponse response) {
                        // A response without data is ignored, so the view keeps whatever it showed
                        // before.
                        if (response.data != null) {
                            mView.showCacheCmds(response.data);
                        }
                    }
                });
        // The subscription is registered with the base action under the key "getcachecmd".
        registerSubscription("getcachecmd", list);
    }
}
