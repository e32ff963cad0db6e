/*
 * Turns the screen's choices into device commands and also loads the saved setting, both from the
 * phone and from the server. applySmsSetting sends every command; only when the whole command
 * stream completes does uploadSetting store the values on the server and show the server's
 * message. Switch values are encoded as 1 for off and 2 for on in both the commands and the
 * upload. Each stream is registered under its own key.
 */
package com.lanlerio.aqsh.ui.fun.sms;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import app.net.api.subscriber.ErrorHandler;
import app.common.net.subscriber.ResponseSubscriber;

import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.mvp.module.setting.base.BasePresenter;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.rx.ResponseStatusFunc;
import com.lanlerio.aqsh.utils.devicerequest.SettingCommands;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SmsSettingPresenter extends BasePresenter<SmsSettingView> implements SmsSettingAction {

    SmsSettingPresenter(SmsSettingView view) {
        super(view);
    }

    /***
     * 短信设置
     */
    private void uploadSetting(Setting setting, String phone, int battery,
                               int sos, int remove) {
        // Takes the device ids from the current device rather than from a parameter, and sends
        // null as the setting id when no setting has been loaded.
        registerSubscription(
                "updateActionToServer",
                ApiClient.updateSmsSetting(setting == null ? null : String.valueOf(setting.settingId),
                        mView.getApp().getCurrentDevice().didId, mView.getApp().getCurrentDevice().did, phone, battery, sos,
                        remove)
                        .map(new ResponseStatusFunc<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseSubscriber<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse response) {
                                // Shows the server's response message as a toast.
                                mView.showShortToast(response.message);
                            }
                        }, new ErrorHandler(mView))
        );
    }

    @Override
    public void loadSetting(Device device) {
        // Reads the stored setting on an io thread and passes it to the view on the main thread;
        // errors go to the view's onError.
        registerSubscription("loadSetting", SettingCommands.loadLocalSetting(device.did)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Setting>() {
                    @Override
                    public void accept(Setting setting) {
                        mView.showSetting(setting);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        mView.onError(e);
                    }
                }));
    }

    @Override
    public void requestSetting(Device device) {
        // No subscribeOn or observeOn is set here, so the threads are whatever
        // fetchAndCacheSetting's observable uses.
        registerSubscription("requestSetting", SettingCommands.fetchAndCacheSetting(device)
                .subscribe(new ResponseSubscriber<Setting>() {
                    @Override
                    public void accept(Setting setting) {
                        mView.showSetting(setting);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Lets the shared ErrorHandler react to the error first and then tells the
                        // view.
                        new ErrorHandler(mView).call(e);
                        mView.onError(e);
                    }
                }));
    }

    /***
     * 短信设置
     *
     * @param device 只是设备信息
     * @param setting 短信配置信息.
     */
    @Override
    public void applySmsSetting(Device device, final Setting setting, final String phone, boolean battery,
                                boolean sos, boolean remove) {
        // 1 关，2 开
        final int b = battery ? 2 : 1;
        // For example, battery on, SOS off and remove on give b=2, s=1 and rm=2.
        final int s = sos ? 2 : 1;
        final int rm = remove ? 2 : 1;

        String[] cmds = null;
        // The remove command is added when FL is 1, or when FL is -1 and the model supports alarm
        // removal; otherwise only three commands are sent.
        if (device.FL == 1 ||
                (device.FL == -1 &&
                        DeviceModels.supportsRemoveAlarm(device.model))) {
            cmds = new String[]{
                    // 号码
                    CommandBuilder.buildCenterNumberCmd(device.did, phone),
                    // 电池
                    CommandBuilder.buildBatteryCmd(device.did, b),
                    // sos
                    CommandBuilder.buildSosCmd(device.did, s),
                    // 取消报警
                    CommandBuilder.buildRemoveCmd(device.did, rm),
            };
        } else {
            cmds = new String[]{
                    // 号码
                    CommandBuilder.buildCenterNumberCmd(device.did, phone),
                    // 电池
                    CommandBuilder.buildBatteryCmd(device.did, b),
                    // sos
                    CommandBuilder.buildSosCmd(device.did, s),
            };
        }

        final String[] finalCmds = cmds;
        registerSubscription(
                "sendCmdAction",
                Observable.from(finalCmds).flatMap(new Func1<String, Observable<BaseCmdResponse>>() {
                    @Override
                    public Observable<BaseCmdResponse> call(String s) {
                        return ApiClient.queryBaseCmd(s);
                    }
                }).map(new CmdResponseFunc<BaseCmdResponse>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseSubscriber<BaseCmdResponse>() {
                                       @Override
                                       public void accept(BaseCmdResponse response) {
                                           // Throwing inside the RxJava 1 next handler ends the
                                           // stream through the error handler, so any response
                                           // with a code other than 200 stops the completion
                                           // action.
                                           if (response == null || response.code != 200) {
                                               throw new RuntimeException();
                                           }
                                       }
                                   },
                                new ErrorHandler(mView), new Action0() {
                                    @Override
                                    public void call() {
                                        // Runs only after every command has returned code 200 and
                                        // the stream has completed, and then uploads the same
                                        // encoded values.
                                        uploadSetting(setting, phone, b, s, rm);
                                    }
                                })
        );
    }
}
