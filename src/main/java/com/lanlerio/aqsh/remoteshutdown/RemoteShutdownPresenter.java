/*
 * Sends the three device commands built by CommandBuilder for the app's current device through
 * ApiClient.queryBaseCmd. Each runs on an IO thread, delivers its result on the main thread and is
 * registered under its own name. Each method shows a loading message before sending. For NB
 * models, remote open and shutdown hand the response code to showNBResponseToast. Otherwise code
 * 200 reports success and any other code reports the device as offline. Factory reset has no NB
 * branch and, on success, also posts a DeviceChangedEvent.
 */
package com.lanlerio.aqsh.remoteshutdown;

import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.sekyo.R;

import app.api.client.cmd.CommandBuilder;
import app.api.client.ApiClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemoteShutdownPresenter extends BaseAction<RemoteShutdownView> implements RemoteShutdownAction {

    public RemoteShutdownPresenter(RemoteShutdownView remoteShutdownView){
        super(remoteShutdownView);
    }


    @Override
    public void remoteOpen(Device device) {
        // The open command is built from both the device id and its model.
        String cmd = CommandBuilder.buildRemoteOpenCmd(mView.getApp().getDevice().did, mView.getApp().getDevice().model);
        mView.showLoadingMsg(R.string.command_sending);
        registerSubscription("remoteOpen", ApiClient.queryBaseCmd(cmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        super.onNext(baseCmdResponse);
                        // The model is read from the app's current device when the response
                        // arrives, not when the command was sent.
                        if (DeviceModels.isNbModel(mView.getApp().getDevice().model)) {
                            // For NB models the raw code goes to showNBResponseToast, so the 200
                            // check below does not apply.
                            RemoteShutdownPresenter.this.showNBResponseToast(baseCmdResponse.code);
                        } else if (baseCmdResponse.code == 200) {
                            mView.showShortToast(R.string.send_successfully);
                        } else {
                            // Every non-200 code is reported as the device being offline, whatever
                            // the actual code.
                            mView.showShortToast(R.string.device_out_of_line);
                        }
                    }
                }));
    }

    @Override
    public void factoryDefault(Device device) {
        String cmd = CommandBuilder.buildFactoryDefaultCmd(mView.getApp().getDevice().did);
        mView.showLoadingMsg(R.string.command_sending);
        registerSubscription("factoryDefault",ApiClient.queryBaseCmd(cmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        super.onNext(baseCmdResponse);
                        if (baseCmdResponse.code == 200) {
                            mView.showShortToast(R.string.send_successfully);
                            // Listeners are told the device changed only after a successful reset,
                            // never on failure.
                            DeviceChangedEvent.notifyChanged(mView.getApp().getDevice());
                        } else {
                            mView.showShortToast(R.string.device_out_of_line);
                        }
                    }
                }));
    }

    @Override
    public void remoteShutdown(Device device) {
        // Like remote open, the shutdown command includes the model as well as the device id.
        String cmd = CommandBuilder.buildRemoteShutdownCmd(mView.getApp().getDevice().did,mView.getApp().getDevice().model );
        mView.showLoadingMsg(R.string.command_sending);
        registerSubscription("shutdown",ApiClient.queryBaseCmd(cmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        super.onNext(baseCmdResponse);
                        if (DeviceModels.isNbModel(mView.getApp().getDevice().model)) {
                            RemoteShutdownPresenter.this.showNBResponseToast(baseCmdResponse.code);
                        } else if (baseCmdResponse.code == 200) {
                            // This path reports through showShortMessage, while remote open and
                            // factory reset use showShortToast.
                            mView.showShortMessage(R.string.send_successfully);
                        } else {
                            mView.showShortMessage(R.string.device_out_of_line);
                        }
                    }
                }));
    }

}
