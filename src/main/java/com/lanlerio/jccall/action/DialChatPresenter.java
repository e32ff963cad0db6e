/*
 * Runs the dial screen: it handles clicks on the call, group-chat and single-chat buttons and
 * later starts the chosen kind of video chat. Each click passes a permission check, a 2-second
 * debounce on isRyType5 devices and the jfEnabled/jfChecked flags, then asks the view to notify
 * the server with a room id, a chat type and an optional ticket. The view then calls
 * startVideoChat. With a ticket it calls the device by IMEI, taken from the VideoConfig cache or
 * fetched from ry_findDidImeiInfo. Without one it joins the room through CallUtils. On create it
 * fills the single-chat caption and, for isRyType5 devices, queries room counts to label the
 * group-chat button.
 */
package com.lanlerio.jccall.action;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.base.IDialChatAction;
import com.lanlerio.im.base.IDialChatView;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.securitysdk.response.IMEIResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拨号入口
 *
 */

public class DialChatPresenter extends BaseAction<IDialChatView> implements IDialChatAction, View.OnClickListener {

    /**
     * Set by the dial click and overwritten by startVideoChat before start runs, so callWithImei
     * uses the room id passed to startVideoChat.
     */
    private String roomId;
    private String chatMode;

    /**
     * True after a chatType 0 join and false after a chatType 1 join; it only changes on the
     * no-ticket path of startVideoChat.
     */
    private boolean singleChat;

    public DialChatPresenter(IDialChatView iDialChatView) {
        super(iDialChatView);
    }

    /**
     * 点击防抖
     */
    public boolean canClick = true;

    /**
     * Holds the last non-empty ticket given to startVideoChat and is returned by getTicket; calls
     * without a ticket leave the old value in place.
     */
    public String ticket;

    /**
     * Posts the current device did to ry_findDidRoomCountInfo. Only a successful body reaches
     * checkCountingResult; both failure callbacks just log, so the group label keeps its layout
     * text.
     */
    private void checkRoomCount() {
        Device device = AQSHApplication.getInstance().getCurrentDevice();
        HashMap<String, Object> params = new HashMap<>();
        params.put("did", device.did);
        params.put("timestamppp", System.currentTimeMillis());

        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setParams(params);
        builder.setUrl("ry_findDidRoomCountInfo");
        // Failures come through two listeners, ErrorListener.onFailure with a message and
        // CompleteListener.onError with a status, so each is registered on its own.
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String e) {
                LogHelper.info("检查房间信息失败 " + e);
            }
        });
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int status, String msg) {
                LogHelper.info("检查房间信息错误 " + msg + " " + status);

            }
        });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String s) {
                checkCountingResult(s);
            }
        });
        builder.build().postSigned();
    }

    /**
     * 使用获取的IMEI发起视频通话
     *
     * @param value IMEI
     */
    private void callWithImei(String value) {
        // The IMEI is passed to the view together with roomId, so roomId must already be set,
        // which startVideoChat does before calling start.
        mView.onVideoCall(roomId, value);
    }

    /**
     * 处理IMEI获取结果
     *
     * @param result 接口返回内容
     */
    private void handleImeiResponse(String result, String did) {
        // An empty body returns without any message to the user, while a non-1 status or missing
        // data is handled below.
        LogHelper.error("请求设备IMEI结果(ry_findDidImeiInfo):" + result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Gson gson = new Gson();
        IMEIResponse response = gson.fromJson(result, IMEIResponse.class);
        // Only status 1 counts as success; any other value is shown to the user in the short
        // message.
        if (response.status != 1) {
            mView.showShortMessage("IMEI获取异常（" + response.status + ")");
            LogHelper.printLog("请求设备IMEI结果异常 Error error Code:" + response.status);
            return;
        }
        ArrayList<IMEIResponse.IMEIBean> data = response.data;
        if (data == null || data.size() <= 0) {
            LogHelper.printLog("请求设备IMEI结果异常 data array is empty:");
            return;
        }
        // Only the first entry of data is used; any further entries are ignored.
        IMEIResponse.IMEIBean bean = response.data.get(0);
        if (bean == null || TextUtils.isEmpty(bean.imei)) {
            LogHelper.printLog("请求设备IMEI结果异常 value is null:");
            return;
        }
        LogHelper.printLog("请求设备IMEI结果成功: imei=" + bean.imei);
        //缓存设备IMEI
        // The IMEI is cached under the requested did before the call starts, so later calls for
        // this did skip the request.
        VideoConfig.getInstance().setImei(bean.imei, did);
        //呼叫
        callWithImei(bean.imei);

    }


    /**
     * The flag is cleared at once and set back on the view's handler after 2000 ms, so a second
     * click within 2 seconds is dropped by onClick.
     */
    private void debounceClick(View v) {
        canClick = false;
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
            }
        }, 2000);
    }

    /**
     * 从接口获取设备对应的IMEI，用来呼叫
     */
    private void requestImei(final Device device) {
        // Unlike checkRoomCount, this request sends the timestamp as a String.
        HashMap<String, Object> map = new HashMap<>();
        map.put("did", device.did);
        map.put("timestamppp", String.valueOf(System.currentTimeMillis()));
        LogHelper.info("开始获取设备IMEI：" + map);

        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setParams(map);
        builder.setUrl("ry_findDidImeiInfo");
        // Both failure callbacks show the same connect-exception message, so the user sees one
        // error whichever path fails.
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int status, String msg) {
                mView.showShortMessage(R.string.video_chat_txt_connect_exception);
                LogHelper.error("请求设备IMEI发生错误 Request error " + status + ":" + msg);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String e) {
                mView.showShortMessage(R.string.video_chat_txt_connect_exception);
                LogHelper.error("请求设备IMEI失败 Request failure " + e);
            }
        });
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String s) {
                // The did is captured from the device passed in, so the IMEI is cached under the
                // device that was requested even if the current device changes while the request
                // runs.
                handleImeiResponse(s, device.did);
            }
        });
        builder.build().postSigned();
    }

    /**
     * Expects status 1 and a data list of rooms. Entries of type "1" drive the group-chat label: a
     * count above 0 sets the join text and any other count sets the launch text. When several type
     * "1" entries are present, the last one decides the label.
     */
    private void checkCountingResult(String result) {
        LogHelper.info("检查房间结果：" + result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Gson gson = new Gson();
        VideoRoomCheckService.CheckOnlineResponse response = gson.fromJson(result, VideoRoomCheckService.CheckOnlineResponse.class);
        if (response.status != 1) {
            LogHelper.error("房间人数检查异常 status" + response.status + " " + response.msg);
        } else {
            ArrayList<VideoRoomCheckService.RoomInfo> data = response.data;
            if (data != null && data.size() > 0) {
                AQSHApplication myApplication = AQSHApplication.getInstance();
                Device device = myApplication.getCurrentDevice();
                // Null entries skip the first branch and fail the info != null test in the else
                // branch, so they change nothing.
                for (VideoRoomCheckService.RoomInfo info : response.data) {
                    if (info != null && info.count > 0) {
                        if ("0".equals(info.type)) {
                            String roomId = device.did + "_" + myApplication.getCurrentUser().loginname;
                            boolean b = roomId.equals(info.room_num);

                        } else if ("1".equals(info.type)) {
                            TextView textView = mView.getTvGroupChat();
                            if (textView != null) {
                                textView.setText(R.string.act_pre_video_chat_txt_join);
                            }
                        }
                    } else {
                        if (info != null && "1".equals(info.type)) {
                            TextView textView = mView.getTvGroupChat();
                            if (textView != null) {
                                textView.setText(R.string.act_pre_video_chat_txt_launch);
                            }
                        }
                    }
                }
            } else {
                LogHelper.error("房间人数检查异常 数据为空");
            }
        }
    }


    /**
     * Returns null once the view or its activity is gone; StringBuilder.append then adds the text
     * "null" for that piece in onCreate.
     */
    private String getString(int resId) {
        if (mView != null && mView.getActivity() != null) {
            return mView.getActivity().getString(resId);
        }
        return null;
    }


    /**
     * 显示权限无法使用提示
     */
    private void showPermissionDeniedTips() {
        String message = "您尚未授予该功能的系统权限，功能无法使用，是否现在授予？";
        SgAlertDialog dialog = SgAlertDialog.newInstance(message);
        dialog.setTitle(getString(R.string.act_pre_video_chat_txt_permission_dialog_title));
        dialog.setBoldTitle(true);
        dialog.setEnsureText(R.string.act_pre_video_chat_txt_sure);
        dialog.setCancelText(R.string.act_pre_video_chat_txt_reject);
        // Only the confirm button has a listener here; the cancel button just closes the dialog.
        dialog.setSureClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.requestPermissionByManual();
            }
        });
        dialog.show(mView.getSupportFragmentManager(), "");
    }


    /**
     * A blocked account returns silently. Otherwise the IMEI cached for this did is used; only
     * when it is empty is it requested first, with the call placed from handleImeiResponse.
     */
    private void start() {
        if (AccountHelper.isBlocked()) return;
        Device device = mView.getApp().getCurrentDevice();
        String imei = VideoConfig.getInstance().getImei(device.did);
        if (TextUtils.isEmpty(imei)) {
            requestImei(device);
        } else {
            LogHelper.info("使用缓存设备IMEI:" + imei);
            callWithImei(imei);
        }
    }

    public boolean isSingleChat() {
        return singleChat;
    }

    @Override
    public String getTicket() {
        return ticket;
    }

    @Override
    public void onClick(View v) {
        // The permission check comes first, so a denied permission shows the dialog without
        // starting the debounce.
        if (mView.isPermissionDenied()) {//权限是否被禁
            showPermissionDeniedTips();
            return;
        }

        Device device = mView.getApp().getCurrentDevice();
        // The debounce starts before the jfEnabled and jfChecked checks, so a click rejected by
        // them still blocks clicks for 2 seconds.
        if (DeviceFeatureChecks.isRyType5(device)) {
            if (!canClick) {
                LogHelper.info("上次点击结果还未返回");
                return;
            }
            debounceClick(v);
        }

        if (!AQSHApplication.jfEnabled) {
            mView.showShortToast("init fail");
            return;
        }

        // When the check has not passed, a login is started and this click ends with a failure
        // message; the user has to click again after login.
        if (!AQSHApplication.jfChecked) {
            CallUtils.login(AQSHApplication.getInstance().getCurrentUser());
            mView.showShortMessage(R.string.video_chat_connecting_fail);
            return;
        }

        switch (v.getId()) {
            case R.id.act_pre_video_chat_zxw_btn_dial://看看他

                AQSHApplication myApplication = mView.getApp();
                Device aqshDevice = myApplication.getCurrentDevice();
                roomId = AccountHelper.buildRoomId(aqshDevice, myApplication.getCurrentUser());
                // The ticket is the did plus the time in whole seconds, for example did "D1" at
                // 5000 ms gives "D1_5". Two clicks in the same second give the same ticket.
                String callTicket = aqshDevice.did + "_" + System.currentTimeMillis() / 1000;
                mView.notifyServer(roomId, 0, callTicket);
                break;
            case R.id.dial_act_ll_group_chat:
                //group chat
                String groupRoomId = AccountHelper.buildGroupRoomId(mView.getApp().getCurrentDevice());
                // Group chat sends type 1 and a null ticket, so startVideoChat takes the room-join
                // path.
                mView.notifyServer(groupRoomId, 1, null);
                break;
            case R.id.dial_act_ll_single_chat:
                //single chat
                String singleRoomId = AccountHelper.buildSingleRoomId(mView.getApp().getCurrentDevice(), mView.getApp().getCurrentUser());
                // Single chat sends type 0 and no ticket, so unlike the dial button it joins the
                // room instead of calling by IMEI.
                mView.notifyServer(singleRoomId, 0, null);
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Listeners are set only for views that exist, so a layout without one of the buttons
        // still works.
        if (mView.getBtnZxwDial() != null) {
            mView.getBtnZxwDial().setOnClickListener(this);
        }
        if (mView.getLlGroupChat() != null) {
            mView.getLlGroupChat().setOnClickListener(this);
        }
        if (mView.getLlSingleChat() != null) {
            mView.getLlSingleChat().setOnClickListener(this);
        }

        AQSHApplication myApplication = mView.getApp();
        Device device = myApplication.getCurrentDevice();
        String name = device.nickname;
        StringBuilder sb = new StringBuilder();
        // Wraps the device nickname in a green font tag between the two tip strings, and
        // Html.fromHtml turns it into styled text.
        sb.append(getString(R.string.act_dial_action_dial_tip1));
        sb.append("<font color='#2DC786'>");
        sb.append(name);
        sb.append("</font>");
        sb.append(getString(R.string.act_dial_action_dial_tip2));

        TextView textView = mView.getTvSingleChat();
        if (textView != null) {
            textView.setText(Html.fromHtml(sb.toString()));
        }

        // The room-count query runs only for isRyType5 devices, which are also the only ones
        // debounced in onClick.
        if (DeviceFeatureChecks.isRyType5(device)) {
            checkRoomCount();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * 获取到 roomId，确认进入了房间，开启视频
     *
     * @param chatType 0 单聊，1 群聊
     * @param roomId   房间号
     */
    @Override
    public void startVideoChat(int chatType, String roomId, String ticket) {
        this.roomId = roomId;
        LogHelper.info("菊风roomId:" + this.roomId + ",ticket:" + ticket);
        // A non-empty ticket always wins over chatType and leads to an IMEI call, as set up by the
        // dial button.
        if (!TextUtils.isEmpty(ticket)) {//有ticket表示 看看他拓展功能 建立视频连接
            chatMode = "0";
            this.ticket = ticket;
            start();
        } else {
            // Only chatType 0 and 1 are handled; any other value does nothing after roomId has
            // been stored.
            switch (chatType) {
                case 0://菊风单聊
                    LogHelper.info("菊风展讯单聊");
                    singleChat = true;
                    if (!TextUtils.isEmpty(roomId)) {
                        // The join uses the current user's login name. If it returns false,
                        // leaveRoom runs so that a half-joined room is cleared before the next
                        // attempt.
                        boolean success = CallUtils.joinRoom(roomId, mView.getApp().getCurrentUser().loginname);
                        if (!success) {
                            LogHelper.info("菊风进房失败");
                            CallUtils.leaveRoom();
                        }
                    } else {
                        mView.showShortToast("房间号为空");
                    }
                    break;
                case 1://菊风群聊
                    LogHelper.info("菊风群聊");
                    singleChat = false;
                    // An empty room id gives a toast and no join, the same as in the single-chat
                    // case.
                    if (!TextUtils.isEmpty(roomId)) {
                        boolean success = CallUtils.joinRoom(roomId, mView.getApp().getCurrentUser().loginname);
                        if (!success) {
                            LogHelper.info("菊风进房失败");
                            CallUtils.leaveRoom();
                        }
                    } else {
                        mView.showShortToast("房间号为空");
                    }
                    break;
            }
        }
    }

}
