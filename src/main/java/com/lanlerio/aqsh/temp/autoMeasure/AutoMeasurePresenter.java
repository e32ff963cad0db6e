/*
 * Sends the auto-measure switch state and hour interval for the app's current device to the server
 * as a signed POST to "upBodytempSetInfo". A loading indicator is shown first and closed on every
 * outcome. A status 1 reply calls back into the view's returnResult. Other statuses, request
 * errors and failures only show a toast.
 */
package com.lanlerio.aqsh.temp.autoMeasure;

import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

import app.api.client.ApiClient;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

class AutoMeasurePresenter extends BaseAction<AutoMeasureView> implements AutoMeasureAction {

    AutoMeasurePresenter(AutoMeasureView view) {
        super(view);
    }

    @Override
    public void setHours(int open, int hours) {
        mView.showLoadingMsg();

        final Device device = mView.getApp().getCurrentDevice();
        final Map<String, Object> params = new HashMap<>();
        // The device id comes from the app's currently selected device, not from the screen.
        params.put("did", device.did);
        params.put("open", open);
        params.put("hours", hours);
        params.put("language", ApiClient.getLanguage());
        // The current time in milliseconds, sent as a string.
        params.put("timestamppp", String.valueOf(System.currentTimeMillis()));
        RequestBuilder request = ApiRequest.newBuilder();
        request.setUrl("upBodytempSetInfo");
        request.setParams(params);
        request.setResultListener(new ResultListener<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response) {
                mView.closeLoadingMsg();
                if (response.status == 1) {
                    // status = 1 提交成功
                    mView.showShortToast(R.string.set_success);
                    // Only on success does the view get the values back, which ends with the
                    // screen closing.
                    mView.returnResult(open, hours);
                } else if (response.status == 2) {
                    // status = 2 设备不在线
                    mView.showShortToast(R.string.device_out_of_line);
                } else {
                    // 提交失败
                    mView.showShortToast(R.string.set_failed);
                }
            }


        });
        // This error callback and the failure callback below end the same way: they close the
        // loader and show the failure toast.
        request.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int code, String msg) {
                LogHelper.info("LiXian upBodyTempSetInfo code=" + code + "msg=" + msg);
                mView.closeLoadingMsg();
                mView.showShortToast(R.string.set_failed);
            }
        });
        request.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String msg) {
                LogHelper.info("LiXian upBodyTempSetInfo msg=" + msg);
                mView.closeLoadingMsg();
                mView.showShortToast(R.string.set_failed);
            }
        });
        request.build().postSignedNoSid();
    }
}
