/*
 * Static helpers around the JcCallManager singleton for calls: speaker routing, login and logout,
 * joining and leaving a media-channel room, switching local audio and video upload, turning a call
 * item's state into display text, and opening the incoming-call answer screen. The only shared
 * state is held in static fields. pendingTickets records every ticket whose answer screen was
 * launched or queued, so later pushes with the same ticket are ignored.
 */
package com.lanlerio.jccall.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCMediaChannel;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.im.AppStateMonitor;
import com.lanlerio.im.SystemUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.JcVideoChatAnswerActivity;
import com.lanlerio.util.log.LogHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CallUtils {

    public static boolean speakerOn;
    public static String currentRoomId;
    // tickets whose answer screen has already been launched
    public static Map<String, String> pendingTickets = new HashMap<String, String>();
    // the type-3 device whose call push (type 38) came last
    public static String callingDid;

    public static void setSpeakerOn(boolean on, Context context) {
        try {
            // On API 31 and above the speaker is switched through AudioManager, with communication
            // mode set first. Below that it goes through the SDK media device, and nothing happens
            // when that device is null. Any exception is only printed.
            if (Build.VERSION.SDK_INT >= 31) {
                LogHelper.info("菊风在api 31以上设置免提：" + on);
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(on);
            } else if (JcCallManager.getInstance().mediaDevice != null) {
                JcCallManager.getInstance().mediaDevice.enableSpeaker(on);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Same as setSpeakerOn (the name the call screens use). */
    public static void setSpeakerphone(boolean on, Context context) {
        setSpeakerOn(on, context);
    }

    public static void logout() {
        // The SDK client is touched only when the app-level jcCallEnabled flag is set.
        if (AQSHApplication.jcCallEnabled) {
            JcCallManager.getInstance().client.logout();
        }
    }

    /**
     * Returns "" for a null item. In the talking state (3), the hold, held and other-side audio
     * interrupt flags are checked in that order before elapsed time. Elapsed time is now in
     * seconds minus the talk start time, shown as mm:ss: 125 s gives "02:05" and 3725 s gives
     * "62:05", because minutes are not capped. States 4 and 5 share one label, and any unlisted
     * state gets the fallback label.
     */
    public static String getCallStateText(JCCallItem item) {
        if (item == null) {
            return "";
        }
        switch (item.getState()) {
            case 0:
                return "呼叫中";
            case 1:
                return "振铃中";
            case 2:
                return "连接中";
            case 3: {
                if (item.getHold()) {
                    return "挂起";
                }
                if (item.getHeld()) {
                    return "被挂起";
                }
                if (item.getOtherAudioInterrupt()) {
                    return "对方声音中断";
                }
                long seconds = System.currentTimeMillis() / 1000L - item.getTalkingBeginTime();
                return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60L, seconds % 60L);
            }
            case 4:
            case 5:
                return "通话结束";
            case 6:
                return "挂断";
            case 7:
                return "未接";
            default:
                return "异常";
        }
    }

    /**
     * Returns the first item in the SDK's list whose active flag is set, or null when none is.
     */
    public static JCCallItem getActiveCallItem() {
        for (JCCallItem item : JcCallManager.getInstance().call.getCallItems()) {
            if (item.getActive()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The context is not read; each call builds a fresh config from a fixed SDK mode.
     */
    public static JCCall.MediaConfig getMediaConfig(Context context) {
        return JCCall.MediaConfig.generateByMode(4);
    }

    /** Same as getMediaConfig (the names the SDK set-ups use). */
    public static JCCall.MediaConfig createMediaConfig(Context context) {
        return getMediaConfig(context);
    }

    public static JCCall.MediaConfig buildMediaConfig(Context context) {
        return getMediaConfig(context);
    }

    /**
     * 将登录名中的 @ 和 . 替换为 _
     */
    public static String toSafeLoginName(String name) {
        return !TextUtils.isEmpty(name) ? name.replaceAll("@", "_").replaceAll("\\.", "_") : name;
    }

    /**
     * Drops the request in this order: empty ticket, ticket already in pendingTickets, then a
     * non-auto request while VideoConfig reports a call screen is up. Only auto requests carry the
     * ticket and room id as extras.
     */
    public static void showAnswerScreen(Context context, boolean auto, String ticket, String roomId) {
        if (TextUtils.isEmpty(ticket)) {
            LogHelper.info("ticket 为空");
            return;
        }
        if (pendingTickets.containsKey(ticket)) {
            LogHelper.info("菊风该次呼叫已被唤起");
            return;
        }
        LogHelper.info("菊风通过三基推送进入接听界面：" + auto);
        // Auto requests skip this check, so they can open the screen even while already on a call.
        if (!auto && VideoConfig.getInstance().isOnPhone()) {
            LogHelper.info("当前是等待接听或接听界面");
            return;
        }
        // The ticket is recorded before launching and also when the intent is only queued, so a
        // repeated push cannot open a second screen.
        pendingTickets.put(ticket, ticket);
        Intent intent = new Intent(context, JcVideoChatAnswerActivity.class);
        // NEW_TASK is required because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (auto) {
            intent.putExtra("lanlerio.jf.ticket", ticket);
            intent.putExtra("lanlerio.io.RoomId", roomId);
        }

        // The activity starts now only if the app is in the foreground or background starts are
        // allowed.
        if (AQSHApplication.getInstance().isAppOnForeground() || SystemUtils.isCanStartActivityInBg()) {
            LogHelper.info("启动呼叫等待页面");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Otherwise the intent is handed to AppStateMonitor to start later. If the app or the
            // monitor is null, the intent is dropped, but the ticket stays recorded.
            AQSHApplication app = AQSHApplication.getInstance();
            if (app != null) {
                AppStateMonitor appStateMonitor = app.getAppStateMonitor();
                if (appStateMonitor != null) {
                    appStateMonitor.setIntent(intent);
                }
            }
        }
    }

    /** Same as showAnswerScreen (the name the push path uses). */
    public static void startAnswer(Context context, boolean auto, String ticket, String roomId) {
        showAnswerScreen(context, auto, ticket, roomId);
    }

    /**
     * user must be non-null. The login name is sanitised first, the literal "nickname" is passed
     * as the display name, and LoginParam keeps its defaults.
     */
    public static void login(User user) {
        LogHelper.info("菊风登录");
        JCClient.LoginParam loginParam = new JCClient.LoginParam();
        String loginName = toSafeLoginName(user.loginname);
        JcCallManager.getInstance().client.login(loginName, "nickname", loginParam);
    }

    /**
     * Joins with fixed parameters: capacity 6, 24 fps, heartbeat 20 with timeout 60, and video
     * ratio 1.78, about 16:9. The display name is changed only when a non-empty one is given;
     * otherwise the client's previous name stays.
     */
    public static boolean joinRoom(String roomId, String displayName) {
        JCMediaChannel.JoinParam joinParam = new JCMediaChannel.JoinParam();
        joinParam.capacity = 6;
        joinParam.smooth = true;
        joinParam.maxResolution = 0;
        joinParam.heartbeatTime = 20;
        joinParam.heartbeatTimeout = 60;
        joinParam.uriMode = false;
        joinParam.framerate = 24;
        joinParam.customProperty = "";
        joinParam.customVideoResolution = "";
        joinParam.videoRatio = 1.78F;
        if (!TextUtils.isEmpty(displayName)) {
            JcCallManager.getInstance().client.setDisplayName(displayName);
        }
        // The returned boolean is only the SDK's immediate answer to the join request, which is
        // logged and returned to the caller.
        boolean joined = JcCallManager.getInstance().mediaChannel.join(roomId, joinParam);
        LogHelper.info("join:" + joined);
        return joined;
    }

    public static void leaveRoom() {
        LogHelper.info("离开房间");
        JcCallManager.getInstance().mediaChannel.leave();
    }

    /**
     * 切换音频上行
     */
    public static void toggleAudioUpload() {
        // Reads the channel's current upload state and passes the inverse to the setter.
        setAudioUploadEnabled(!JcCallManager.getInstance().mediaChannel.getUploadLocalAudio());
    }

    /**
     * 设置音频上行
     */
    public static void setAudioUploadEnabled(boolean enabled) {
        // When the media channel is null, the request is silently ignored.
        if (JcCallManager.getInstance().mediaChannel != null) {
            JcCallManager.getInstance().mediaChannel.enableUploadAudioStream(enabled);
        }
    }

    /**
     * 切换视频上行
     */
    public static void toggleVideoUpload() {
        setVideoUploadEnabled(!JcCallManager.getInstance().mediaChannel.getUploadLocalVideo());
    }

    /**
     * 设置视频上行
     */
    public static void setVideoUploadEnabled(boolean enabled) {
        if (JcCallManager.getInstance().mediaChannel != null) {
            JcCallManager.getInstance().mediaChannel.enableUploadVideoStream(enabled);
        }
    }


}
