/*
 * Starts a video call from the current user to the current device and loads the local list of past
 * call records. startVideoJh sends a command, and when the reply shows the device is idle,
 * dispatchCall picks one call path from the device's feature checks. The RongYun path is a chain
 * of callbacks: a cached token or an IMEI request, then a device bind, a token load, the IM
 * connection and finally the call activity. The IMEI and the token are cached per device did in
 * VideoConfig, so a later call can skip the server requests. roomId and roomType are shared
 * between the entry methods and the view, and destroyed stops callbacks that arrive after
 * onDestroy from updating the view.
 */
package com.lanlerio.aqsh.ui.fun.videojh;

import sdk.base.core.event.DeviceTokenHelper;
import app.common.net.subscriber.DefaultErrorSubscriber;
import app.net.api.subscriber.ErrorHandler;
import app.common.net.subscriber.ResponseSubscriber;
import app.api.client.cmd.CommandBuilder;

import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

import android.content.Intent;
import android.text.TextUtils;

import app.api.client.ApiClient;

import com.google.gson.Gson;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.VideoJhRecordDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.data.entity.VideoJhRecordEntry;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.videojh.ry.VideoJhRYActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.im.RongYunSDK;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.IMEIResponse;
import com.lanlerio.securitysdk.response.RYBaseResponse;
import com.lanlerio.util.log.LogHelper;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoJhPresenter extends BaseAction<VideoJhView> {

    /**
     * Set only in onDestroy; the IM connect callbacks read it to decide whether to touch the view
     * or only reset the talking flag.
     */
    private boolean destroyed;
    /**
     * Set to "0" by the RongYun and room-id paths and passed to the call activity as an extra.
     */
    private String roomType;
    /**
     * First set by startVideoJh from AccountHelper.getRoomId; startRongYunCall overwrites it with
     * did_loginname before connecting.
     */
    private String roomId;
    /**
     * Built in startVideoJh and sent inside the command, so getTicket returns the value of the
     * most recent start.
     */
    public String ticket;
    public boolean ready;

    public VideoJhPresenter(VideoJhView mView) {
        super(mView);
    }

    /**
     * Registers the current user against the device IMEI through a signed "ry_regist" post; the
     * IMEI is carried into onBindResult so the chain can continue.
     */
    private void bindDevice(final String mCacheImei) {
        HashMap<String, Object> params = new HashMap<>();
        // The "p_" + uniqueid form is the same uid that loadToken and launchCallActivity use, so
        // the bind, the token and the call identity all match.
        params.put("uid", "p_" + mView.getApp().getCurrentUser().uniqueid);
        params.put("flag", 330);
        params.put("language", "zhCN");
        params.put("timestamppp", System.currentTimeMillis());
        params.put("IMEI", mCacheImei);

        LogHelper.info("开始绑定设备，相关参数：" + params);
        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setUrl("ry_regist");
        builder.setParams(params);
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int code, String msg) {
                // Both request errors and transport failures show the same network toast and end
                // the chain without clearing any cached state.
                mView.showShortToast(R.string.act_video_chat_net_error_tips);
                LogHelper.error("融云设备绑定错误：code=" + code + " msg=" + msg);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String error) {
                mView.showShortToast(R.string.act_video_chat_net_error_tips);
                LogHelper.error("融云设备绑定失败：" + error);
            }
        });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String json) {
                onBindResult(json, mCacheImei);
            }
        });
        builder.build().postSigned();
    }

    /**
     * With a token cached for the device did, connects straight away; otherwise it starts the
     * longer chain requestImei, then bindDevice, loadToken(true) and connectIM.
     */
    private void connectWithToken() {
        final Device device = mView.getApp().getCurrentDevice();
        final String cacheToken = VideoConfig.getInstance().getToken(device.did);
        if (TextUtils.isEmpty(cacheToken)) {
            requestImei();
        } else {
            connectIM(cacheToken);
        }
    }

    /**
     * 走正常呼叫请求
     */
    private void startVideoCall() {
        // Relies on roomId having been set by the caller before this runs.
        mView.onVideoCall(roomId);
    }

    /**
     * 走IMEI呼叫
     */
    private void startVideoCallWithImei(String mCacheIMEI) {
        mView.onVideoCall(roomId, mCacheIMEI);
    }

    /**
     * 启动呼叫Activity
     */
    private void launchCallActivity() {
        // The room-check service is sent a pause action before the call activity opens.
        Intent intent = new Intent(mView.getActivity(), VideoRoomCheckService.class);
        intent.setAction("action.room.check.pause");
        mView.getActivity().startService(intent);

        User currentUser = mView.getApp().getCurrentUser();
        String userName = currentUser.loginname;
        // For example, uniqueid 42 gives the device id "p_42", the same uid that was registered
        // with the server.
        String deviceId = "p_" + currentUser.uniqueid;

        Intent activity = new Intent(mView.getActivity(), VideoJhRYActivity.class);
        activity.setAction("lanlerio.act.action.Dial");
        activity.putExtra("lanlerio.io.RoomId", roomId);
        activity.putExtra("lanlerio.io.UserName", userName);
        activity.putExtra("lanlerio.io.DeviceId", deviceId);
        activity.putExtra("lanlerio.io.RoomType", roomType);
        activity.putExtra("lanlerio.io.deivce.id", mView.getApp().getCurrentDevice().did);
        mView.getActivity().startActivity(activity);
    }

    /**
     * 处理融云绑定结果
     */
    private void onBindResult(String json, String mCacheIMEI) {
        LogHelper.error("融云注册绑定结果:" + json);
        // An empty reply ends the chain silently, with no toast.
        if (TextUtils.isEmpty(json)) return;
        Gson gson = new Gson();
        RYBaseResponse response = gson.fromJson(json, RYBaseResponse.class);
        // Codes 200 and 404 both count as a successful bind; loadToken(true) then fetches a token
        // and starts the call as soon as it arrives.
        if (response.code == 200 || response.code == 404) {
            LogHelper.info("融云设备绑定成功");
            loadToken(true);
        } else {
            mView.showShortToast("绑定异常（" + response.code + ")");
            LogHelper.error(response.msg);
        }
    }

    /**
     * 处理IMEI获取结果
     */
    private void handleImeiResult(String json) {
        // Continues only if status is 1, the data list is non-empty and its first entry has a
        // non-empty IMEI; every other case logs and stops.
        LogHelper.error("IMEI请求结果 ry_findDidImeiInfo :" + json);
        if (TextUtils.isEmpty(json)) return;
        Gson gson = new Gson();
        IMEIResponse response = gson.fromJson(json, IMEIResponse.class);
        if (response.status != 1) {
            mView.showShortToast("IMEI获取异常（" + response.status + ")");
            LogHelper.warn("request IMEI Error error Code:" + response.status);
            return;
        }
        ArrayList<IMEIResponse.IMEIBean> data = response.data;
        if (data == null || data.size() <= 0) {
            LogHelper.warn("request IMEI data array is empty:");
            return;
        }
        IMEIResponse.IMEIBean bean = response.data.get(0);
        if (bean == null || TextUtils.isEmpty(bean.imei)) {
            LogHelper.warn("request IMEI value is null:");
            return;
        }
        LogHelper.info("设备IMEI获取成功，IMEI=" + bean.imei);
        Device device = mView.getApp().getCurrentDevice();
        // The IMEI is cached under the device did before dispatching, so the next call on this
        // device skips this request.
        VideoConfig.getInstance().setImei(bean.imei, device.did);
        // These checks run in a different order from dispatchCall: VsType3 first, then room-id,
        // then RongYun. A device that matches more than one check takes the first branch that
        // matches.
        if (DeviceFeatureChecks.isVsType3(device)) {
            startVideoCallWithImei(bean.imei);
        } else if (DeviceFeatureChecks.isRoomIdVideo(device)) {
            startVideoCall();
        } else if (DeviceFeatureChecks.isRongYunVideo(device)
                || DeviceFeatureChecks.isRongYunVideoAlt(device)) {
            bindDevice(bean.imei);
        }


        // Only reached once a valid IMEI was found, whichever branch ran.
        LogHelper.info("request IMEI value and RY:" + device.RY);
    }

    /**
     * 获取IMEI
     */
    private void requestImei() {
        final Device device = mView.getApp().getCurrentDevice();
        HashMap<String, Object> params = new HashMap<>();
        params.put("did", device.did);
        // The timestamp is sent as a String here, while the other requests put a long.
        params.put("timestamppp", String.valueOf(System.currentTimeMillis()));

        // Success goes to handleImeiResult; failures only show a toast, so nothing is cached.
        LogHelper.info("开始获取设备IMEI，相关参数：" + params);
        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setParams(params);
        builder.setUrl("ry_findDidImeiInfo");
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int code, String msg) {
                mView.showShortToast(R.string.act_video_chat_net_error_tips);
                LogHelper.error(" IMEI 请求失败 Request error " + code + ":" + msg);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String error) {
                mView.showShortToast(R.string.act_video_chat_net_error_tips);
                LogHelper.error("IMEI 请求失败 Request failure " + error);
            }
        });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String json) {
                handleImeiResult(json);
            }
        });
        builder.build().postSigned();
    }

    /**
     * 带IMEI检查的呼叫
     */
    private void startCallWithImeiCheck() {
        // roomType and roomId are assigned before the blocked check, so they stay updated even if
        // the call is then abandoned.
        roomType = "0";
        AQSHApplication application = mView.getApp();
        Device currentDevice = application.getCurrentDevice();
        User currentUser = application.getCurrentUser();
        roomId = AccountHelper.getRoomId(currentDevice, currentUser);

        LogHelper.info("佰锐roomid:" + roomId);
        if (AccountHelper.isCallBlocked()) return;
        //检查缓存中是否有IMEI
        Device device = mView.getApp().getCurrentDevice();
        // A cached IMEI leads to a call that uses only roomId; the IMEI is passed to the view only
        // on the VsType3 path.
        String cacheImei = VideoConfig.getInstance().getImei(device.did);
        if (TextUtils.isEmpty(cacheImei)) {
            requestImei();
        } else {
            startVideoCall();
        }
    }

    /**
     * 带IMEI（缓存中读取）检查的呼叫
     */
    private void startCallWithCachedImei() {
        // Does not set roomId itself and uses whatever value startVideoJh left there.
        if (AccountHelper.isCallBlocked()) return;
        //检查缓存中是否有IMEI
        Device device = mView.getApp().getCurrentDevice();
        final String cacheImei = VideoConfig.getInstance().getImei(device.did);
        if (TextUtils.isEmpty(cacheImei)) {
            requestImei();
        } else {
            LogHelper.info("使用缓存设备IMEI:" + cacheImei);
            startVideoCallWithImei(cacheImei);
        }
    }

    /**
     * 连接IM
     */
    private void connectIM(String token) {
        // The talking flag is raised before connecting, and every failure path below lowers it
        // again with an empty room id.
        VideoConfig.getInstance().setOnTalking(true, roomId);
        // If the client is already connected, the dialog and the connect call are skipped and the
        // activity opens at once.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            launchCallActivity();
        } else {
            mView.showLoadingDialog();
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogHelper.info("connectIM()->onError() errorCode=" + errorCode.getValue() + "  msg=" + errorCode.getMessage());
                    if (!destroyed) {
                        // The CONNECTED error code is treated like success, so a call is not
                        // refused when the connection already exists.
                        if (RongIMClient.ErrorCode.CONNECTED == errorCode) {
                            mView.closeDialog();
                            launchCallActivity();
                        } else {
                            VideoConfig.getInstance().setOnTalking(false, "");
                            mView.closeDialog();
                            mView.showShortToast("IM连接失败，errorCode=" + errorCode.getValue() + "  msg=" + errorCode.getMessage());
                        }
                    } else {
                        VideoConfig.getInstance().setOnTalking(false, "");
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    LogHelper.info("connectIM()->onTokenIncorrect()");
                    VideoConfig.getInstance().setOnTalking(false, "");
                    Device device = mView.getApp().getCurrentDevice();
                    // Clearing the cached token makes the next attempt go through requestImei and
                    // a fresh token load.
                    VideoConfig.getInstance().clearToken(device.did);
                    if (!destroyed) {
                        mView.closeDialog();
                        mView.showShortToast("IM连接失败，Token不正确");
                    }
                }

                @Override
                public void onSuccess(String userId) {
                    LogHelper.info("connectIM()->onSuccess()");
                    // The dialog is closed before the destroyed check here, unlike in onError,
                    // where it is closed only while the presenter is alive.
                    mView.closeDialog();
                    if (!destroyed) {
                        launchCallActivity();
                    } else {
                        VideoConfig.getInstance().setOnTalking(false, "");
                    }
                }
            });
        }
    }

    /**
     * 拨打菊风通话
     */
    private void joinJcCallRoom() {
        AQSHApplication application = mView.getApp();
        Device device = application.getCurrentDevice();
        User user = application.getCurrentUser();
        // An empty room name only shows a toast; a failed join calls leaveRoom straight away.
        String roomName = AccountHelper.getJcRoomName(device, user);

        if (!TextUtils.isEmpty(roomName)) {
            if (!CallUtils.joinRoom(roomName, mView.getApp().getCurrentUser().loginname)) {
                LogHelper.info("菊风进房失败");
                CallUtils.leaveRoom();
            }
        } else {
            mView.showShortToast("房间号为空");
        }
    }

    /**
     * 拨打融云通话
     */
    private void startRongYunCall() {
        roomType = "0";
        AQSHApplication application = mView.getApp();
        Device currentDevice = application.getCurrentDevice();
        User currentUser = application.getCurrentUser();
        // For example, did "D9" and loginname "u1" give the room id "D9_u1".
        roomId = currentDevice.did + "_" + currentUser.loginname;

        if (AccountHelper.isCallBlocked()) return;
        // checkLogEnable runs before the token lookup, ahead of any connection attempt.
        RongYunSDK.checkLogEnable();
        connectWithToken();
    }

    /**
     * 处理融云token结果
     */
    private void handleTokenLoadedResult(String json, boolean mCallNow) {
        // On code 200, msg holds the token: it is cached and used to connect only when mCallNow is
        // true.
        LogHelper.logWithTag("融云token请求结果：", json);
        if (TextUtils.isEmpty(json)) return;
        Gson gson = new Gson();
        RYBaseResponse response = gson.fromJson(json, RYBaseResponse.class);
        Device device = mView.getApp().getCurrentDevice();
        switch (response.code) {
            case 200:
                VideoConfig.getInstance().setToken(response.msg, device.did);
                if (mCallNow) {
                    connectIM(response.msg);
                }
                return;
            // Code 402 and every other non-200 code take identical steps: clear the token, notify
            // DeviceTokenHelper and show the code and message.
            case 402:
                VideoConfig.getInstance().clearToken(device.did);
                DeviceTokenHelper.handleTokenFailure(mView.getApp().getCurrentDevice());
                mView.showShortToast(response.code + ":" + response.msg);
                break;
            default:
                VideoConfig.getInstance().clearToken(device.did);
                DeviceTokenHelper.handleTokenFailure(mView.getApp().getCurrentDevice());
                mView.showShortToast(response.code + ":" + response.msg);
                break;
        }
    }

    /**
     * 发起通话
     */
    private void dispatchCall(Device device) {
        // RongYun is checked first, so a device that also passes a later check still takes the
        // RongYun path.
        if (DeviceFeatureChecks.isRongYunVideo(device)
                || DeviceFeatureChecks.isRongYunVideoAlt(device)) {
            startRongYunCall();
        } else if (DeviceFeatureChecks.isVsType3(device)) {
            startCallWithCachedImei();
        } else if (DeviceFeatureChecks.isRoomIdVideo(device)) {
            startCallWithImeiCheck();
        } else if (DeviceFeatureChecks.isJcCallVideo(device)) {
            joinJcCallRoom();
        } else {
            // Devices that match none of the checks only produce a log line; the user sees
            // nothing.
            LogHelper.info("视频通话配置错误RY:" + device.RY);
        }
    }

    /**
     * 加载token，是否立刻发起通话
     */
    private void loadToken(final boolean mCallNow) {
        // Uses the same "p_" uid as the bind so the token belongs to the registered identity.
        String deviceId = "p_" + mView.getApp().getCurrentUser().uniqueid;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", deviceId);
        params.put("flag", 330);
        params.put("language", "zhCN");
        params.put("timestamppp", System.currentTimeMillis());
        // Unlike the bind request, this one also sends an rtcversion.
        params.put("rtcversion", "3.0");

        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setUrl("ry_voiptoken");
        builder.setParams(params);
        // Token-load failures are only logged, with no toast, so a call started from onBindResult
        // can fail without any message to the user.
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String error) {
                LogHelper.error(error);
            }
        });

        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int code, String msg) {
                LogHelper.error(code + ":" + msg);
            }
        });

        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String json) {
                handleTokenLoadedResult(json, mCallNow);
            }
        });
        builder.build().postSigned();
    }

    /**
     * Reads the records for this user and device from the local DAO on the IO scheduler and
     * delivers them on the main thread.
     */
    public void loadVideoJhRecords() {
        final long userId = mView.getApp().getCurrentUser().getUserId();
        final String did = mView.getApp().getCurrentDevice().did;
        Subscription subscription = Observable.just(did).map(new Func1<String, List<VideoJhRecordEntry>>() {
            @Override
            public List<VideoJhRecordEntry> call(String s) {
                VideoJhRecordDao dao = new VideoJhRecordDao();
                return dao.findRecords(userId, did);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<List<VideoJhRecordEntry>>() {
                    @Override
                    public void accept(List<VideoJhRecordEntry> list) {
                        mView.showRecords(list);
                    }
                }, new DefaultErrorSubscriber() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the view gets null, so showRecords must accept null; an
                        // exception it throws here is caught and printed.
                        super.call(throwable);
                        try {
                            mView.showRecords(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Registered under a fixed key, so the base action can manage this subscription along with
        // the others.
        registerSubscription("findVideoJhRecord", subscription);
    }

    public String getTicket() {
        return ticket;
    }

    public void startVideoJh() {
        final Device device = mView.getApp().getCurrentDevice();
        User user = mView.getApp().getCurrentUser();
        roomId = AccountHelper.getRoomId(device, user);
        // Seconds since the epoch follow the did; for example, did "D9" at 1700000000123 ms gives
        // "D9_1700000000".
        ticket = device.did + "_" + System.currentTimeMillis() / 1000;
        String cmd = CommandBuilder.buildVideoJhCmd(device.did, user.loginname, roomId, ticket);
        // The loading dialog is closed in the success handler; on failure, ErrorHandler is given
        // the view.
        mView.showLoadingDialog();
        Subscription subscription = ApiClient.queryBaseCmd(cmd)
                .map(new CmdResponseFunc<BaseCmdResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseCmdResponse>() {
                    @Override
                    public void accept(BaseCmdResponse cmdResponse) {
                        mView.closeDialog();
                        // Only code 200 with status 0 starts a call; a nonzero status means the
                        // device is busy, and any other code just closes the dialog.
                        if (cmdResponse.code == 200) {
                            if (cmdResponse.status == 0) {
                                dispatchCall(device);
                            } else {
                                mView.showShortToast(R.string.in_call);
                            }
                        }
                    }
                }, new ErrorHandler(mView));
        registerSubscription("startVideoJh", subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the base cleanup; IM callbacks that arrive later see it and only reset the
        // talking state.
        destroyed = true;
    }

}
