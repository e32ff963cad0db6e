/*
 * Asks the user to confirm, then sends a find-device command to the currently selected device and
 * reports the reply as a toast. showLookForWatchDialog is the public entry point, and its OK
 * button calls sendLookForWatchCmd. That method builds the command from the current device's did
 * and model, runs the request on the io scheduler and handles the reply on the main thread. The
 * subscription is registered with the base action under the key "lookfor", so it lives under the
 * same key as any earlier find request.
 */
package com.lanlerio.aqsh.presenter.findwatch;

import android.view.View;

import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.aqsh.ui.fun.findwatch.view.LookForWatchActivity;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.sekyo.R;

import app.api.client.cmd.CommandBuilder;
import app.api.client.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文件描述：查找手表Presenter
 */
public class LookForWatchPresenter extends BaseAction<LookForWatchActivity> {
    public LookForWatchPresenter(LookForWatchActivity view) {
        super(view);
    }

    /**
     * 发送查找手表指令
     */
    private void sendLookForWatchCmd() {
        mView.showLoadingDialog();

        // The reply is first passed through CmdResponseFunc before it reaches the subscriber,
        // which is built with the view so the base network subscriber can act on it.
        Subscription queryFindWatch = ApiClient.queryBaseCmd(
                CommandBuilder.buildLookForCmd(mView.getApp().getCurrentDevice().getDid(), mView.getApp().getCurrentDevice().model))
                .map(new CmdResponseFunc<BaseCmdResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        super.onNext(baseCmdResponse);
                        // The model is read from the current device when the reply arrives, not
                        // when the command was sent. For non-NB models, any code other than 200
                        // goes to onNoNetConnected instead of a message tied to that code.
                        if (DeviceModels.isNbModel(mView.getApp().getCurrentDevice().model)) {
                            // NB设备的返回码单独提示
                            showNBResponseToast(baseCmdResponse.code);
                        } else {
                            // 其他手表返回码200为成功
                            if (baseCmdResponse.code == 200) {
                                mView.showShortToast(R.string.look_for_watch_send_success);
                            } else {
                                mView.onNoNetConnected();
                            }
                        }
                    }
                });

        registerSubscription("lookfor", queryFindWatch);
    }

    /**
     * 显示查找手表对话框
     */
    public void showLookForWatchDialog() {
        CommonDialog dialog = new CommonDialog(mView.getContext());
        dialog.init();
        dialog.setTitle(R.string.find_device);
        dialog.setMessage(R.string.look_for_watch_tip);
        // The dialog is not cancelable, so it closes only through one of its two buttons. Cancel
        // has no listener and sends nothing.
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The command goes out only after the user confirms with OK.
                sendLookForWatchCmd();
            }
        });
        dialog.show();
    }
}
