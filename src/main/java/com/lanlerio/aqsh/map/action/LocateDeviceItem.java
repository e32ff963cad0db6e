/*
 * Map button that asks the server to locate one device and reports the outcome with toasts.
 * execute shows a dialog and sends a locate command built from the device's did and model on an IO
 * thread. The reply is handled on the main thread. The listener's onLocateFinished is called only
 * when the command counts as accepted; failures end with a toast alone.
 */
package com.lanlerio.aqsh.map.action;

import android.content.Context;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.sekyo.R;

import app.api.client.cmd.CommandBuilder;
import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocateDeviceItem extends MapActionItem {

    /**
     * Device to locate. It is set through setDevice or, if still null at the first execute,
     * fetched once with getDevice and kept for later runs.
     */
    private Device device;

    public LocateDeviceItem(Context context, MapActionListener listener) {
        super(context, R.drawable.map_icon_location_device_positon, listener);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void execute() {
        showDialog();

        if (device == null) {
            device = getDevice();
        }

        addSubscription("locationDevice", ApiClient.queryBaseCmd(CommandBuilder.buildLocateCommand(device.getDid(), device.model))
                .map(new CmdResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseCmdResponse>() {

                    @Override
                    public void onNext(BaseCmdResponse cmdResponse) {
                        super.onNext(cmdResponse);

                        // dismissLoading comes first in both onNext and onError, so the loading
                        // state started by execute ends on every outcome before any toast.
                        dismissLoading();

                        // For models that support cached commands, the reply code only decides
                        // which cache toast showCommandResult shows, and the listener is notified
                        // even when the code is not 200.
                        if (DeviceModels.supportsCachedCommand(device.model)) {
                            showCommandResult(cmdResponse.code);

                            if (listener != null) {
                                listener.onLocateFinished();
                            }
                        } else {
                            if (cmdResponse.code == 200) {
                                showLongToast(R.string.location_success);

                                if (listener != null) {
                                    listener.onLocateFinished();
                                }
                            } else {
                                // Example: a model without cached-command support that answers
                                // with code 500 and status 601 gets the offline toast. Any other
                                // status gets send_failed, and neither case calls the listener.
                                if (cmdResponse.status == 601) {
                                    showLongToast(R.string.device_out_of_line);
                                } else {
                                    showLongToast(R.string.send_failed);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                        dismissLoading();
                        showLongToast(R.string.failed);
                    }
                }));
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * 返回码为200时显示缓存指令成功，否则显示缓存指令失败。
     */
    public void showCommandResult(int code) {
        if (code == 200) {
            showLongToast(R.string.cache_cmd_success);
        } else {
            showLongToast(R.string.cache_cmd_fail);
        }
    }
}
