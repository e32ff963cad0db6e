/*
 * Handles an incoming video-call push for one device. It decides whether the call should ring,
 * asks the server which of the device's rooms are occupied, and opens the matching answer screen.
 * A checkRoom overload first filters by did, by the process-wide busy flag in VideoConfig and by
 * push age, then sets the flag and posts the room query. The result picks a one-to-one room before
 * a group room and routes by device type, fetching a token first when one is needed. Notification
 * builders passed in are kept in fields until the answer screen launches. Failures and idle
 * results clear the busy flag, and videoCallCanceled clears it when the matching room's call is
 * withdrawn.
 */
package com.lanlerio.im;

import app.sdk.rtc.call.CallRejectHelper;
import sdk.base.core.event.DeviceTokenHelper;
import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.api.client.ApiClient;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.lanlerio.anychatcall.AnyChatAnswerActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.event.ActiveDeviceStore;
import com.lanlerio.aqsh.event.CancelCallEvent;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.advert.ActivityStack;
import com.lanlerio.im.activities.VideoChatAnswerActivity;
import com.lanlerio.im.base.ICheckRoomCallback;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.JcZXVideoChatAnswerActivity;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.securitysdk.response.RYBaseResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

/**
 * 推送Task处理器
 */
public class VideoChatTaskProcessor {
    /**
     * Every notify and cancel call here uses this ID, so a later post replaces the earlier call
     * notification and videoCallCanceled removes it.
     */
    public static final int VIDEO_CHAT_NOTIFY_ID = 1001;//视频通话推送通知ID
    /**
     * Set by the Notification.Builder overload of checkRoom. startPhoneAnswerActivity posts it and
     * then nulls it, so it is shown at most once from there.
     */
    private Notification.Builder mBuilder;
    /**
     * Set by the NotificationCompat.Builder overload of checkRoom. It is consumed the same way as
     * mBuilder: posted or dropped when an answer screen is launched, then nulled.
     */
    private NotificationCompat.Builder mCompatBuilder;
    /**
     * Held weakly so a stored processor does not keep an Activity alive. Each use re-reads get(),
     * and most paths check it for null first.
     */
    private WeakReference<Context> context;
    /**
     * Device id. An empty value makes both push overloads of checkRoom return at once, so the
     * one-argument constructor needs setDid before use.
     */
    private String did;
    /**
     * Optional. Only callFail reads it, to report onFail.
     */
    private WeakReference<ICheckRoomCallback> callbackWeakReference;

    /**
     * Starts with an empty did, so checkRoom does nothing until setDid is called.
     */
    public VideoChatTaskProcessor(Context context) {
        this(context, "");
    }

    public VideoChatTaskProcessor(Context context, String did) {
        this(context, did, null);
    }

    /**
     * A null callback leaves the reference unset, and callFail then skips the onFail report.
     */
    public VideoChatTaskProcessor(Context context, String did, ICheckRoomCallback callback) {
        this.did = did;
        this.context = new WeakReference<>(context);
        if (callback != null) {
            callbackWeakReference = new WeakReference<>(callback);
        }
    }

    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * Replaces any earlier callback. Unlike the constructor it also wraps null, which callFail
     * then treats as no callback.
     */
    public void setOnSuccessCallback(ICheckRoomCallback callback) {
        callbackWeakReference = new WeakReference<>(callback);
    }

    /**
     * 检查是否有人呼叫手机。
     */
    public void checkRoom(String timestamp, String callerParams) {
        // Passes the stored Notification.Builder field. Its static type selects the
        // Notification.Builder overload even when the field is null.
        checkRoom(timestamp, callerParams, mBuilder);
    }

    public void checkRoom(String timestamp, String callerParams, NotificationCompat.Builder mCompatBuilder) {
        // Stored before any check so that startPhoneAnswerActivity or goJfZXAnswer can post or
        // clear it later.
        this.mCompatBuilder = mCompatBuilder;
        if (TextUtils.isEmpty(did)) {
            LogHelper.info("检查房间异常 设备did为空");
            return;
        }

        LogHelper.info("判断是否正在通话");
        // isOnPhone is the shared busy flag. While it is set, every new push for any device is
        // dropped.
        if (!VideoConfig.getInstance().isOnPhone()) {
            LogHelper.info("没有正在通话");
            // 如果时间在3分钟之内，才执行拨打操作。
            if ((isFresh(timestamp) && !TextUtils.isEmpty(callerParams) && !callerParams.contains("group"))
                    || (!TextUtils.isEmpty(callerParams) && callerParams.contains("group"))) {
                LogHelper.info("开始检查房间信息");
                // Reached for any caller string containing group regardless of age, or for a
                // non-empty one-to-one string pushed under three minutes ago. For example, a
                // string ending in _group passes even when the push is an hour old. The flag is
                // set before the request so a duplicate push arriving meanwhile is dropped at
                // isOnPhone.
                VideoConfig.getInstance().setOnTalking(true, callerParams);

                checkRoom();
            } else {
                // Reached for stale one-to-one pushes and for empty caller strings. No request is
                // made here and the busy flag is left unchanged.
                LogHelper.info("单聊时间过期或者，房间号为空，无法开启检查房间。isFresh()=" + isFresh(timestamp));
                // 显示默认的通知消息。
                if (mCompatBuilder != null) {
                    // 重新处理点击事件
                    Intent intent = Routers.resolve(this.context.get(), "SecurityGuard://" + "home");
                    // Replaces the builder's tap action with the home route, since no answer
                    // screen will open.
                    mCompatBuilder.setContentIntent(PendingIntent.getActivity(this.context.get(), 0, intent, AppConfigHelper.getPendingIntentFlag()));
                    // The text is the push time reformatted from yyyy-MM-dd HH:mm:ss to MM-dd
                    // HH:mm, followed by the localized missed-call hint.
                    mCompatBuilder.setContentText(DateUtils2.format("MM-dd HH:mm", DateUtils2.toTimestamp(DateUtils2.parse("yyyy-MM-dd HH:mm:ss", timestamp))) + this.context.get().getString(R.string.notify_someone_call_tips));
                    NotificationManager notificationManager = (NotificationManager) context.get().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // Uses the shared ID, so it replaces any earlier call notification.
                        notificationManager.notify(VIDEO_CHAT_NOTIFY_ID, mCompatBuilder.build());
                    }
                }
            }
        } else {
            LogHelper.info("正在通话中，此次呼叫被遗弃");
            // 如果正在通话，那么这次推送无效。
        }

    }

    public void checkRoom(String timestamp, String callerParams, Notification.Builder mBuilder) {
        // Same flow as the compat overload. It differs only in the builder type and in posting the
        // stale-call notification only on API 16 and above.
        this.mBuilder = mBuilder;
        if (TextUtils.isEmpty(did)) {
            LogHelper.info("检查房间异常 设备did为空");
            return;
        }

        LogHelper.info("判断是否正在通话");
        if (!VideoConfig.getInstance().isOnPhone()) {
            LogHelper.info("没有正在通话");
            // 如果时间在3分钟之内，才执行拨打操作。
            if ((isFresh(timestamp) && !TextUtils.isEmpty(callerParams) && !callerParams.contains("group"))
                    || (!TextUtils.isEmpty(callerParams) && callerParams.contains("group"))) {
                LogHelper.info("开始检查房间信息");
                VideoConfig.getInstance().setOnTalking(true, callerParams);

                checkRoom();
            } else {
                LogHelper.info("单聊时间过期或者，房间号为空，无法开启检查房间。isFresh()=" + isFresh(timestamp));
                // 显示默认的通知消息。
                if (mBuilder != null) {
                    // 重新处理点击事件
                    Intent intent = Routers.resolve(this.context.get(), "SecurityGuard://" + "home");
                    mBuilder.setContentIntent(PendingIntent.getActivity(this.context.get(), 0, intent, AppConfigHelper.getPendingIntentFlag()));
                    mBuilder.setContentText(DateUtils2.format("MM-dd HH:mm", DateUtils2.toTimestamp(DateUtils2.parse("yyyy-MM-dd HH:mm:ss", timestamp))) + this.context.get().getString(R.string.notify_someone_call_tips));
                    NotificationManager notificationManager = (NotificationManager) context.get().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification.Builder.build() exists only from API 16, hence the version
                    // check.
                    if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notificationManager.notify(VIDEO_CHAT_NOTIFY_ID, mBuilder.build());
                    }
                }
            }
        } else {
            LogHelper.info("正在通话中，此次呼叫被遗弃");
            // 如果正在通话，那么这次推送无效。
        }

    }

    /**
     * 检查是否有人呼叫手机。
     */
    public void checkRoom() {
        // The request body is the device did plus the current time in milliseconds.
        HashMap<String, Object> manager = new HashMap<>();
        manager.put("did", did);
        manager.put("timestamppp", System.currentTimeMillis());

        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setParams(manager);
        // The result, a network error and an error status each arrive through one of the three
        // listeners below. Both failure paths go to callFail, which clears the busy flag.
        builder.setUrl("ry_findDidRoomCountInfo");
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String message) {
                // 请求网络错误
                callFail("检查房间信息失败 " + message);
            }
        });

        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int status, String message) {
                callFail("检查房间信息错误 " + message + " " + status);
            }
        });

        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String resultData) {
                // Runs only when the query succeeds. Network errors and error statuses go through
                // callFail, which releases the busy flag.
                checkCountingResult(resultData);
            }
        });
        // Sent with a signature. The call returns at once and the listeners run later.
        builder.build().postSigned();
    }


    /**
     * 检车房间结果。
     */
    private void checkCountingResult(String resultData) {
        // Applies the room query result. It ends by starting one answer flow, or by clearing the
        // busy flag when no new call is found.
        LogHelper.info("检查房间结果：" + resultData);
        if (TextUtils.isEmpty(resultData)) {
            return;
        }

        // If a video screen is already on top, the result is ignored and the busy flag is left as
        // it is.
        if (ActivityStack.getActivityStack() != null && ActivityStack.getActivityStack().size() > 0) {
            Activity activity = ActivityStack.getActivityStack().peek();
            if (activity instanceof BaseActivity && ((BaseActivity) activity).isVideoActivity()) {
                LogHelper.info("正在通话界面，不处理房间检查的结果");
                return;
            }
        }

        // Parsed with Gson. Status 1 is success; any other status goes to callFail.
        VideoRoomCheckService.CheckOnlineResponse checkOnlineResponse = new Gson().fromJson(resultData, VideoRoomCheckService.CheckOnlineResponse.class);
        if (checkOnlineResponse.status != 1) {
            callFail("房间人数检查异常 status" + checkOnlineResponse.status + " " + checkOnlineResponse.msg);
            return;
        }

        if (checkOnlineResponse.data == null || checkOnlineResponse.data.size() <= 0) {
            callFail("房间人数检查异常 数据为空");
            return;
        }

        AQSHApplication application = AQSHApplication.getInstance();

        // 已处理呼叫，或者当前正在通话界面
        boolean findSingleTalking = false;
        // The first pass handles one-to-one rooms (type 0) that have someone in them (count above
        // zero).
        for (VideoRoomCheckService.RoomInfo roomInfo : checkOnlineResponse.data) {
            if (roomInfo != null && roomInfo.count > 0 && "0".equals(roomInfo.type)) {
                // The expected room id is did, underscore, login name; for example did D1 and
                // login alice give D1_alice. The same string keys the stored start time.
                String roomId = did + "_" + application.getCurrentUser().loginname;

                String roomKey = VideoConfig.getInstance().getString(roomId);
                // A room counts as a new call when its start_time differs from the one last stored
                // for this room id. An equal value means the call was already handled.
                if (!TextUtils.isEmpty(roomInfo.start_time) && !roomInfo.start_time.equals(roomKey)) {

                    // Occupied one-to-one rooms belonging to other users are skipped.
                    if (!roomId.equals(roomInfo.room_num)) {
                        continue;
                    }

                    findSingleTalking = true;

                    // Stored before launching, so a repeated push for the same call start time is
                    // not handled again.
                    VideoConfig.getInstance().put(roomId, roomInfo.start_time);
                    String token = VideoConfig.getInstance().getToken(did);
                    String uniqueName = application.getCurrentUser().loginname;

                    // roomName is p_ plus the user's uniqueid. It is sent as uid in the token
                    // request and as the DeviceId extra.
                    String roomName = "p_" + application.getCurrentUser().uniqueid;
                    Device device = AQSHApplication.getInstance().findDeviceByDid(did);
                    // A ticket on a type-3 device is routed to Zenrimex via CallUtils. No token is
                    // needed there.
                    if (!TextUtils.isEmpty(roomInfo.ticket) && DeviceFeatureChecks.isRyType3(device)) {
                        LogHelper.info("当前视频通话是菊风：" + did);
                        notifyJfDeviceInfo(did);
                        goJfAnswer(roomInfo.ticket, roomId);
                        // Breaking out with findSingleTalking true skips the group pass and leaves
                        // the busy flag set.
                        break;
                    }

                    // Type-5 devices need no token. Other devices fetch a token first when none is
                    // cached, except type 4, which starts directly even with an empty token.
                    if (DeviceFeatureChecks.isRyType5(device)) {// 菊风中兴设备
                        goJfZXAnswer(uniqueName, roomId);
                    } else {
                        // 设备模式4，为 Anychat视频通话。
                        if (TextUtils.isEmpty(token) && !DeviceFeatureChecks.isRyType4(device)) {
                            // 请求接口获取token，然后进入视频通话。
                            loadTokenAndStart(roomName, uniqueName, roomId);
                        } else {
                            startPhoneAnswerActivity(token, roomName, uniqueName, roomId);
                        }
                    }
                    // Only the first matching new call is handled.
                    break;
                } else {

                    // For an already-handled room, or one with no start time, whether a call is
                    // still in progress is taken from whether a video screen is on top. The loop
                    // then continues.
                    findSingleTalking = isVideoInFront();
                }

            }
        }

        // The second pass runs only when no one-to-one call was found. It handles group rooms
        // (type 1) that have people in them.
        if (!findSingleTalking) {
            // 查询群呼房间内容
            for (VideoRoomCheckService.RoomInfo roomInfo : checkOnlineResponse.data) {
                if (roomInfo != null && roomInfo.count > 0 && "1".equals(roomInfo.type)) {

                    // Group rooms are keyed as did plus _group, for example D1_group. The _group
                    // suffix later makes RoomType 1.
                    String roomId = did + "_" + "group";

                    String roomKey = VideoConfig.getInstance().getString(roomId);
                    // 如果房间相同，那么不做任何操作。
                    if (TextUtils.isEmpty(roomInfo.start_time) || roomInfo.start_time.equals(roomKey)) {
                        // Same already-handled test as the first pass, inverted into a skip.
                        findSingleTalking = isVideoInFront();
                        continue;
                    }

                    // Records this start time so the same group call does not ring twice.
                    VideoConfig.getInstance().put(roomId, roomInfo.start_time);

                    String token = VideoConfig.getInstance().getToken(did);
                    String uniqueName = application.getCurrentUser().loginname;

                    String roomName = "p_" + application.getCurrentUser().uniqueid;
                    Device device = AQSHApplication.getInstance().findDeviceByDid(did);

                    // Unlike the one-to-one pass, there is no ticket branch, and type-4 devices
                    // also fetch a token when none is cached.
                    if (DeviceFeatureChecks.isRyType5(device)) {// 菊风中兴设备
                        goJfZXAnswer(uniqueName, roomId);
                    } else {
                        // 查看是否生成token，如果没有，先获取token。
                        if (TextUtils.isEmpty(token)) {
                            // 请求接口获取token，然后进入视频通话。
                            loadTokenAndStart(roomName, uniqueName, roomId);
                        } else {
                            startPhoneAnswerActivity(token, roomName, uniqueName, roomId);
                        }
                    }
                    // Marks the call as handled so the busy flag stays set for the answer screen.
                    findSingleTalking = true;
                    break;
                }
            }
        }

        // 房间中的人数都为0，说明已经没有人在通话了，我们把状态设置为空闲状态
        if (!findSingleTalking) {
            // No new call and no video screen on top, so the busy flag is released and later
            // pushes are processed.
            VideoConfig.getInstance().setOnTalking(false, "");
        }
    }

    /**
     * True when the top of the app's activity stack is a BaseActivity that reports itself as a
     * video screen.
     */
    private boolean isVideoInFront() {
        if (ActivityStack.getActivityStack() != null && ActivityStack.getActivityStack().size() > 0) {
            Activity activity = ActivityStack.getActivityStack().peek();
            if (activity instanceof BaseActivity && ((BaseActivity) activity).isVideoActivity()) {
                LogHelper.info("正在通话界面");
                return true;
            }
        }
        return false;
    }

    /**
     * 通过三基调起菊风。
     */
    public void goJfAnswer(String ticket, String callerParam) {
        LogHelper.info("通过三基调起菊风：" + true + ",ticket:" + ticket);
        // Does nothing while Zenrimex is disabled. The busy flag stays set in that case.
        if (!AQSHApplication.jfEnabled) {
            return;
        }

        // The answer flow starts only with a live context and a non-empty room id. Otherwise
        // nothing happens and the busy flag stays set.
        if (context != null && context.get() != null) {
            if (!TextUtils.isEmpty(callerParam)) {
                CallUtils.startAnswer(context.get(), true, ticket, callerParam);
            }
        }
    }


    /**
     * 通话失败直接停止。
     */
    private void callFail(String msg) {
        // Single failure exit for the request paths. It logs, clears the busy flag so the next
        // push is processed, then reports onFail if a callback is still alive.
        LogHelper.info(msg);
        // 异常状态，立即取消锁定。
        VideoConfig.getInstance().setOnTalking(false, "");
        if (callbackWeakReference != null) {
            ICheckRoomCallback callback = callbackWeakReference.get();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * Fetches a call token for deviceId (the p_ user string), then opens the answer screen with
     * it. Failures clear the busy flag through callFail.
     */
    private void loadTokenAndStart(String deviceId, String userName, String roomID) {
        HashMap<String, Object> manager = new HashMap<>();
        manager.put("uid", deviceId);
        manager.put("flag", 330);
        manager.put("timestamppp", System.currentTimeMillis());
        manager.put("language", ApiClient.getLanguage());
        manager.put("rtcversion", "3.0");

        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setParams(manager);
        builder.setUrl("ry_voiptoken");
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String message) {
                // 请求网络错误
                callFail("融云请求Token失败");
            }
        });

        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int status, String message) {
                // 请求网络错误
                callFail("融云请求Token 发生错误 code=" + status + "msg = " + message);
            }
        });

        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String resultData) {
                // 响应中包含token，不记录原文
                LogHelper.logWithTag("ry_voiptoken", TextUtils.isEmpty(resultData) ? "empty response" : "response received");
                if (TextUtils.isEmpty(resultData)) {
                    return;
                }
                RYBaseResponse baseResponse = new Gson().fromJson(resultData, RYBaseResponse.class);
                // Code 200 carries the token in msg. Code 402 means the token could not be issued.
                // Any other code is handled as an error.
                switch (baseResponse.code) {
                    case 200:
                        // 请求网络成功
                        String token = baseResponse.msg;
                        // Cached per did, so the next call for this device skips the request.
                        VideoConfig.getInstance().setToken(token, did);
                        // 立即启动视频对话通话。
                        startPhoneAnswerActivity(token, deviceId, userName, roomID);
                        break;
                    case 402:
                        // token 获取失败
                        String msg = "融云获取token失败" + baseResponse.code + ":" + baseResponse.msg;
                        // The device record for this did goes to the token failure handler before
                        // the failure is reported.
                        DeviceTokenHelper.handleTokenFailure(AQSHApplication.getInstance().lookupDeviceByDid(did));
                        callFail(msg);
                        break;
                    default:
                        // 请求网络错误
                        msg = baseResponse.code + ":" + baseResponse.msg;
                        VideoConfig.getInstance().setOnTalking(false, "");
                        callFail(msg);
                        break;
                }
            }
        });
        builder.build().postSigned();
    }

    /**
     * 通过中兴调起菊风
     */
    public void goJfZXAnswer(String uniqueName, String callerParam) {
        // Opens the JcZX answer screen for type-5 devices; no token is used.
        LogHelper.info("gojfzx");
        // Without a context or a room id, this branch is skipped and the busy flag is cleared at
        // the end instead.
        if (context != null && context.get() != null && !TextUtils.isEmpty(callerParam)) {

            Device device = AQSHApplication.getInstance().findDeviceByDid(did);
            // Type-3 devices return here without launching and without clearing the busy flag.
            if (device != null && com.lanlerio.aqsh.utils.DeviceFeatureChecks.isRyType3(device)) {
                LogHelper.info("当前视频通话是菊风");
                return;
            }
            if (!AQSHApplication.jfEnabled) {
                LogHelper.info("菊风未初始化");
                return;
            }

            // 进入接听页面。
            Intent intent = new Intent(this.context.get(), JcZXVideoChatAnswerActivity.class);

            // Room ids ending in _group, for example D1_group, give RoomType 1. Any other id gives
            // 0.
            if (callerParam.contains("_group")) {
                intent.putExtra("lanlerio.io.RoomType", "1");
            } else {
                intent.putExtra("lanlerio.io.RoomType", "0");
            }

            intent.putExtra("lanlerio.io.UserName", uniqueName);

            intent.putExtra("lanlerio.io.RoomId", callerParam);
            intent.putExtra("lanlerio.io.deivce.id", did);

            // NEW_TASK is required because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationManager nm = (NotificationManager) context.get().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                if (mCompatBuilder != null) {
                    // 部分手机在应用未启动时，无法通过启动界面。所以但应用在后台时，我们还是通过Notification 提醒的形式。
                    // 如果应用在前台，直接拉起应用。
                    if (!SystemUtils.isCanStartActivityInBg() && !AQSHApplication.getInstance().isAppOnForeground()) {
                        // When background launches are blocked and the app is not in front, the
                        // ringtone plays and the screen wakes so the user notices the call.
                        MediaUtils.getInstance().playingRingtones();
                        wakeUpScreen();
                    }
                    // Both builders are cleared here without being posted, so a later launch does
                    // not reuse them.
                    mCompatBuilder = null;
                }
                if (mBuilder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBuilder = null;
                }
            }



            // 部分手机在应用未启动时，无法通过启动界面。所以但应用在后台时，我们还是通过Notification 提醒的形式。
            // 如果应用在前台，直接拉起应用。
            if (AQSHApplication.getInstance().isAppOnForeground() || SystemUtils.isCanStartActivityInBg()) {
                // Launches now when the app is in front or the system allows background starts.
                // Otherwise the intent is left with the app state monitor.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context != null && context.get() != null) {
                    context.get().startActivity(intent);
                }
            } else {
                AQSHApplication application = AQSHApplication.getInstance();
                if (application != null) {
                    AppStateMonitor appStateMonitor = application.getAppStateMonitor();
                    if (appStateMonitor != null) {
                        // The monitor keeps the intent; videoCallCanceled later clears it with
                        // setIntent(null).
                        appStateMonitor.setIntent(intent);
                    }
                }
            }
        } else {
            // Releases the busy flag when nothing could be launched.
            VideoConfig.getInstance().setOnTalking(false, "");
        }
    }

    /**
     * 启动接听页面。
     *
     * @param token          token信息
     * @param roomName       以 p_ 开头的本机用户标识
     * @param userName       对话用户主体
     * @param callParameters 房间号，群聊房间以 _group 结尾
     */
    private void startPhoneAnswerActivity(String token, String roomName, String userName, String callParameters) {
        // A missing context or room id releases the busy flag and stops.
        if (context == null || context.get() == null || TextUtils.isEmpty(callParameters)) {
            VideoConfig.getInstance().setOnTalking(false, "");
            return;
        }

        Device device = AQSHApplication.getInstance().findDeviceByDid(did);
        // Devices other than type 4 cannot start without a token. Type 4 opens
        // AnyChatAnswerActivity and may pass an empty token.
        if (!DeviceFeatureChecks.isRyType4(device) && TextUtils.isEmpty(token)) {
            return;
        }
        // 视频聊天只处理是anychat通话，或者融云数据。
        if (device != null && DeviceFeatureChecks.isRyType3(device)) {
            LogHelper.info("当前视频通话是菊风");
            return;
        }

        // 进入接听页面。
        Intent intent = null;
        // Type 4 picks AnyChatAnswerActivity; any other type picks VideoChatAnswerActivity.
        if(DeviceFeatureChecks.isRyType4(device)){
            intent = new Intent(this.context.get(), AnyChatAnswerActivity.class);
        } else {
            intent = new Intent(this.context.get(), VideoChatAnswerActivity.class);
        }

        if (callParameters.contains("_group")) {
            intent.putExtra("lanlerio.io.RoomType", "1");
        } else {
            intent.putExtra("lanlerio.io.RoomType", "0");
        }

        intent.putExtra("lanlerio.io.UserName", userName);
        intent.putExtra("lanlerio.io.DeviceId", roomName);
        intent.putExtra("lanlerio.io.RoomId", callParameters);
        intent.putExtra("lanlerio.io.Token", token);
        intent.putExtra("lanlerio.io.did", did);
        intent.putExtra("lanlerio.io.deivce.id", did); // the AnyChat answer screen reads this key
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager nm = (NotificationManager) context.get().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            if (mCompatBuilder != null) {
                // 部分手机在应用未启动时，无法通过启动界面。所以但应用在后台时，我们还是通过Notification 提醒的形式。
                // 如果应用在前台，直接拉起应用。
                if (!SystemUtils.isCanStartActivityInBg() && !AQSHApplication.getInstance().isAppOnForeground()) {
                    MediaUtils.getInstance().playingRingtones();
                    wakeUpScreen();
                }
                // Posted after the ringtone and wake step, then nulled so it is shown once per
                // call.
                nm.notify(VIDEO_CHAT_NOTIFY_ID, mCompatBuilder.build());
                mCompatBuilder = null;
            }
            // Same for the platform builder, but only on API 16 and above, where build() exists.
            if (mBuilder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nm.notify(VIDEO_CHAT_NOTIFY_ID, mBuilder.build());
                mBuilder = null;
            }
        }

        // 部分手机在应用未启动时，无法通过启动界面。所以但应用在后台时，我们还是通过Notification 提醒的形式。
        // 如果应用在前台，直接拉起应用。
        if (AQSHApplication.getInstance().isAppOnForeground() || SystemUtils.isCanStartActivityInBg()) {
            // Same launch-or-defer choice as in goJfZXAnswer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context != null && context.get() != null) {
                context.get().startActivity(intent);
            }
        } else {
            AQSHApplication application = AQSHApplication.getInstance();
            if (application != null) {
                AppStateMonitor appStateMonitor = application.getAppStateMonitor();
                if (appStateMonitor != null) {
                    appStateMonitor.setIntent(intent);
                }
            }
        }
    }

    private void notifyJfDeviceInfo(String did) {
        // The Zenrimex room id and the active device are both set to the device did.
        CallUtils.currentRoomId = did;
        ActiveDeviceStore.setDid(did);
    }

    /**
     * 如果推送的时间小于3分钟，那么就认为是新的推送
     */
    public boolean isFresh(String timestamp) {
        // Compares the push time, parsed as yyyy-MM-dd HH:mm:ss, with now in either direction. A
        // push at 12:00:00 checked at 12:02:59 gives 179000 ms and is fresh; checked at 12:03:00
        // it gives 180000 and is not.
        if (!TextUtils.isEmpty(timestamp)) {
            Date now = DateUtils2.toDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            Date then = DateUtils2.parse("yyyy-MM-dd HH:mm:ss", timestamp);
            long diff = Math.abs(now.getTime() - then.getTime());
            // 如果时间小于3分钟
            return diff < 3 * 60 * 1000;
        }
        // An empty or null timestamp is never fresh, so a one-to-one push without a time cannot
        // ring.
        return false;
    }

    /**
     * 取消呼叫提醒
     */
    public boolean videoCallCanceled(String timestamp, String room) {
        // Stale cancels are ignored. A fresh one acts only when the busy flag is set and the
        // talking room equals the given room.
        if (isFresh(timestamp)) {
            //取消之前判断，如果已经通过推送，进入手机界面了，那么取消拨打任务
            String roomId = VideoConfig.getInstance().getTalkingRoomNum();
            if (VideoConfig.getInstance().isOnPhone()
                    && !TextUtils.isEmpty(roomId) && roomId.equals(room)) {
                // Clears the busy flag first so a new push can ring again.
                VideoConfig.getInstance().setOnTalking(false, "");
                // 这里主动销毁页面。
                CancelCallEvent.send();

                // 仅当不能够从后台启动页面的时候，处理。
                if (!SystemUtils.isCanStartActivityInBg()) {
                    MediaUtils.getInstance().stopPlayingRingtones(); //响铃开始之后没有通知，这里让后台停止响铃

                    // These steps undo the background ringing path: stop the ringtone, remove the
                    // call notification, and drop the deferred answer intent.
                    NotificationManager nm = (NotificationManager) context.get().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nm != null) {
                        nm.cancel(VIDEO_CHAT_NOTIFY_ID);
                    }

                    AppStateMonitor appStateMonitor = AQSHApplication.getInstance().getAppStateMonitor();
                    if (appStateMonitor != null) {
                        appStateMonitor.setIntent(null);
                    }
                }
                // True tells the caller that the cancel matched the current call.
                return true;
            }
        }
        return false;
    }


    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 3000 ms timeout releases the lock by
     * itself after three seconds.
     */
    private void wakeUpScreen() {
        if (context != null) {
            PowerManager pm = (PowerManager) context.get().getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
                wl.acquire(3000);
            }
        }
    }

    public void rejectCall(String timestamp) {
        // Only fresh pushes reject the call; stale ones are ignored.
        if (isFresh(timestamp)) {
            CallRejectHelper.reject();
        }
    }
}
