/*
 * Presenter for the dial screen: a click on the dial button builds a room id from the current
 * device and user and asks the view to notify the server. When the view then calls startVideoChat
 * with chat type 0, the room id is stored. Unless a call is already in progress, the call starts
 * at once if an IMEI is cached for the device, or after a signed ry_findDidImeiInfo request fills
 * that cache. The view's onVideoCall(roomId) is the only way on to the call screen.
 */
package com.lanlerio.anychatcall.presenter;

import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.im.base.IDialChatAction;
import com.lanlerio.im.base.IDialChatView;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.securitysdk.response.IMEIResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.HashMap;

public class VideoChatDialPresenter extends BaseAction<IDialChatView> implements IDialChatAction, View.OnClickListener {

    /**
     * roomId is overwritten both by the click and by startVideoChat; roomType is set to "0" only
     * on the chat-type-0 path.
     */
    private String roomId, roomType;
    /**
     * Set on success just before parsing; handleImeiResult stores the IMEI under this did.
     */
    private String imeiDid;

    public VideoChatDialPresenter(IDialChatView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The button may be null, so the listener is attached only when the view has one.
        if (mView.getBtnDial() != null) {
            mView.getBtnDial().setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The permission check comes first; when denied, the dialog is shown and the click does
        // nothing else.
        if (mView.isPermissionDenied()) {
            showPermissionDeniedTips();
            return;
        }
        switch (v.getId()) {
            case R.id.act_pre_video_chat_zxw_btn_dial:
                AQSHApplication app = mView.getApp();
                roomId = AccountHelper.buildRoomId(app.getCurrentDevice(), app.getCurrentUser());
                LogHelper.info("佰锐roomid:" + roomId);
                // Passes chat type 0 and no login name; startVideoChat handles only type 0.
                mView.notifyServer(roomId, 0, null);
                break;
        }
    }

    @Override
    public void startVideoChat(int chatType, String roomId, String loginName) {
        this.roomId = roomId;
        LogHelper.info("佰锐roomId:" + this.roomId);
        // Other chat types store the room id but start nothing.
        if (chatType == 0) {
            this.roomType = "0";
            start();
        }
    }

    @Override
    public String getTicket() {
        return null;
    }

    private void start() {

        // Does nothing while AccountHelper reports a call in progress.
        if (AccountHelper.isInCall()) {
            return;
        }
        Device device = mView.getApp().getCurrentDevice();
        // An empty cached IMEI triggers a network request; otherwise the call starts immediately.
        if (TextUtils.isEmpty(VideoConfig.getInstance().getImei(device.did))) {
            requestImei(device);
        } else {
            enterVideoChat();
        }
    }

    private void enterVideoChat() {
        mView.onVideoCall(roomId);
    }

    /**
     * Posts a signed request with the device did and the current time. Both the error callback and
     * the failure callback only show "net error" and log, so no call starts; on success the did is
     * remembered and the body is parsed.
     */
    private void requestImei(Device device) {
        HashMap<String, String> params = new HashMap<>();
        final String did = device.did;
        params.put("did", did);
        params.put("timestamppp", String.valueOf(System.currentTimeMillis()));
        LogHelper.info("开始获取设备IMEI：" + params);

        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setParams(params);
        builder.setUrl("ry_findDidImeiInfo");
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int status, String message) {
                mView.showShortMessage("net error");
                LogHelper.error("请求设备IMEI发生错误 Request error " + status + ":" + message);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String message) {
                mView.showShortMessage("net error");
                LogHelper.error("请求设备IMEI失败 Request failure " + message);
            }
        });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                imeiDid = did;
                handleImeiResult(result);
            }
        });
        builder.build().postSigned();
    }

    private void handleImeiResult(String result) {
        LogHelper.error("请求设备IMEI结果(ry_findDidImeiInfo):" + result);
        // An empty body is dropped with no message to the user.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        IMEIResponse response = new Gson().fromJson(result, IMEIResponse.class);
        // Only status 1 counts as success; any other status is shown to the user with its code.
        if (response.status != 1) {
            mView.showShortMessage("IMEI获取异常（" + response.status + ")");
            LogHelper.printLog("请求设备IMEI结果异常 Error error Code:" + response.status);
            return;
        }
        if (response.data == null || response.data.size() <= 0) {
            LogHelper.printLog("请求设备IMEI结果异常 data array is empty:");
            return;
        }
        // Only the first entry is used, and it must carry a non-empty imei.
        IMEIResponse.IMEIBean imeiBean = response.data.get(0);
        if (imeiBean == null || TextUtils.isEmpty(imeiBean.imei)) {
            LogHelper.printLog("请求设备IMEI结果异常 value is null:");
            return;
        }

        LogHelper.printLog("请求设备IMEI结果成功: imei=" + imeiBean.imei);
        // Stored under the requested device's did, so later dials skip the request.
        VideoConfig.getInstance().setImei(imeiBean.imei, imeiDid);

        enterVideoChat();
    }

    /**
     * The confirm button hands over to the view's requestPermissionByManual.
     */
    private void showPermissionDeniedTips() {
        final SgAlertDialog dialog = SgAlertDialog.newInstance("您尚未授予该功能的系统权限，功能无法使用，是否现在授予？");
        dialog.setTitle("权限请求");
        dialog.setBoldTitle(true);
        dialog.setEnsureText(R.string.act_pre_video_chat_txt_sure);
        dialog.setCancelText(R.string.act_pre_video_chat_txt_reject);
        dialog.setSureClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.requestPermissionByManual();
            }
        });

        dialog.show(mView.getActivity().getSupportFragmentManager(), "");
    }
}
