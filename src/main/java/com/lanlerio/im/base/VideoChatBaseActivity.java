/*
 * Base screen for video calls. It shows over the lock screen, listens for phone-call broadcasts,
 * and asks for phone-state, camera and microphone access before starting the RongYun SDK. onCreate
 * sets the window flags, registers the phone receiver and hands the permission check to the
 * dispatcher. The dispatcher calls back onPermissionGrant, onPermissionDenied or the never-ask
 * method, and those set isPermissionDenied. A subclass starts a call with
 * notifyServerToStartVideoChat; a status 1 reply from the signed ry_startVcall post stores the
 * start time in VideoConfig and then calls the overridable startVideoChat.
 */
package com.lanlerio.im.base;

import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;
import app.api.client.cmd.CommandBuilder;
import app.net.api.subscriber.ErrorHandler;
import app.common.net.subscriber.ResponseSubscriber;
import app.api.client.ApiClient;

import android.Manifest;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lanlerio.aqsh.cache.db.VideoJhRecordDao;
import com.lanlerio.aqsh.data.entity.VideoJhRecordEntry;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.im.PhoneStateReceiver;
import com.lanlerio.im.RongYunSDK;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.StartVCallResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.Date;
import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Not @RuntimePermissions: its dispatcher is the hand-written VideoChatBaseActivityPermissionsDispatcher
// beside it, which the processor would otherwise generate a second time.
public abstract class VideoChatBaseActivity<T extends ActionLifecycle> extends BaseActivity<T> implements PhoneStateReceiver.PhoneStateChangeListener{
    protected PhoneStateReceiver phoneStateReceiver;

    /**
     * False after a grant and true after a plain denial or a never-ask result; it keeps its
     * default false until the dispatcher reports back.
     */
    protected boolean isPermissionDenied;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Android needs window features requested before any content is added, so this and the
        // flags run ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the call screen wake the device and show above the keyguard, and keeps the screen
        // on while it is open.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);

        // Creates the receiver that onDestroy unregisters, so an override of
        // registerPhoneStateListener must still register it, or unregisterReceiver throws
        // IllegalArgumentException.
        registerPhoneStateListener();

        // If all three permissions are already held, the SDK is set up right here; otherwise setup
        // waits for the permission dialog result.
        requestPermission();
    }

    @Override
    public boolean isVideoActivity() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(phoneStateReceiver);
    }

    /**
     * 权限请求管理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dispatcher acts only on its own request code and ignores every other code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        VideoChatBaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    //提示用户为什么要向权限
    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    protected void showRationaleForRecord(PermissionRequest request) {
        // Calling proceed at once shows the system dialog again with no explanation screen in
        // between.
        request.proceed();
    }

    //Runtime 权限申请
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    protected void onPermissionGrant() {
        isPermissionDenied = false;
        // This is reached only when all three permissions are granted, so the SDK never starts
        // with partial access.
        initRongYunSDK();
    }

    //被拒绝权限的提示
    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    protected void onPermissionDenied() {
        isPermissionDenied = true;

    }

    //被拒绝权限且选择不再提示的时候
    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    protected void onPermissionRequestNeverAskForAgain() {
        // Sets the same flag as a plain denial, so the rest of this class cannot tell the two
        // cases apart.
        isPermissionDenied = true;
    }

    //注册监听电话状态的广播
    protected void registerPhoneStateListener() {
        // The receiver gets this activity as its listener, so the broadcasts end up in
        // onPhoneStateChange.
        phoneStateReceiver = new PhoneStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(phoneStateReceiver, intentFilter);
    }


    //请求所需要的权限
    protected void requestPermission() {
        VideoChatBaseActivityPermissionsDispatcher.onPermissionGrantWithCheck(this);
    }


    protected void initRongYunSDK() {
        RongYunSDK.init(getApplicationContext());
    }

    /**
     * Empty hook that notifyServerToStartVideoChat calls once the server accepts the call. The
     * room id is passed as talkingRoom and the ticket as des.
     */
    public void startVideoChat(int type, String talkingRoom, String des) {}

    protected void sendCmdToSwitchCamera() {
        // The command runs on an io thread and its result is handled on the main thread; the
        // subscription is registered under this name with the base activity. Only code 200 is
        // logged, other codes pass silently, and errors go to ErrorHandler.
        registerSubscription("sendCmdToSwitchCamera", ApiClient.queryBaseCmd(CommandBuilder.switchCamera(getApp().getCurrentDevice().did))
                .map(new CmdResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseCmdResponse>() {
                    @Override
                    public void accept(BaseCmdResponse response) {
                        if (response.code == 200) {
                            LogHelper.info("切换摄像头成功");
                        }
                    }
                }, new ErrorHandler(this)));
    }

    protected void notifyServerToStartVideoChat(final String discussId, final int type, final String ticket) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("did", getApp().getCurrentDevice().did);
        params.put("login_name", getApp().getCurrentUser().loginname);
        String role = getApp().getCurrentDevice().role;
        // When the device has no role, the localised father string is sent instead.
        params.put("role_name", TextUtils.isEmpty(role) ? getString(R.string.father) : role);
        params.put("type", String.valueOf(type));
        params.put("room_num", discussId);

        // The ticket is optional; when empty it is left out rather than sent as an empty value.
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }

        params.put("language", "zhCN");
        params.put("timestamppp", System.currentTimeMillis());
        LogHelper.info("视频发起信息：" + params);
        RequestBuilder requestBuilder = ApiRequest.newBuilder();
        requestBuilder.setUrl("ry_startVcall");
        requestBuilder.setParams(params);
        // Failures reported here are only logged, while errors reported to the CompleteListener
        // below are also shown to the user as a toast.
        requestBuilder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String error) {
                LogHelper.error("ry_startVcall fail:" + error);
            }
        });

        requestBuilder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int statusCode, String content) {
                LogHelper.error("ry_startVcall error:" + statusCode + "  " + content);
                showShortToast("ry_startVcall error");
            }
        });


        requestBuilder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String responseInfo) {
                // The reply can come after the user has left the screen, so a finishing activity
                // drops it and shows no toast and starts no call.
                if (!isFinishing()) {
                    handleStartVideoChatResult(responseInfo, discussId, type, ticket);
                }
            }
        });
        requestBuilder.build().postSigned();
    }

    private void handleStartVideoChatResult(String result, final String discussId, int type, String ticket) {
        LogHelper.logWithTag("ry_startVcall", result);
        // An empty body is treated as an error and is never parsed.
        if (TextUtils.isEmpty(result)) {
            showShortToast("ry_startVcall error");
            return;
        }
        Gson gson = new Gson();
        StartVCallResponse response = gson.fromJson(result, StartVCallResponse.class);

        // Status 1 stores the server's start time in VideoConfig under the room id and opens the
        // call; this store does nothing if VideoConfig.init has not run. Status 2 means the device
        // is offline and 3 means it is busy. Any other status shows the server message followed by
        // the status, for example a message then " ：5".
        switch (response.status) {
            case 1:
                VideoConfig.getInstance().put(discussId, response.start_time);
                startVideoChat(type, discussId, ticket);
                break;
            case 2:
                showShortToast(getString(R.string.device_out_of_line));
                break;
            case 3:
                showShortToast(getString(R.string.act_video_chat_device_busy_tip));
                break;
            default:
                showShortToast(response.message + " ：" + response.status);
                LogHelper.logWithTag("ry_startVcall", response.message + " ：" + response.status);
        }
    }

    protected void saveJhRecord(long time) {
        // A time of 0 means no call was started, so no record is written.
        if (time == 0) return;

        String carteataTime = DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", new Date(time));

        // Whole elapsed seconds, truncated: a call started 95,500 ms ago is stored as 95.
        int second = (int) ((System.currentTimeMillis() - time) / 1000);
        VideoJhRecordEntry videoJhRecordEntry = new VideoJhRecordEntry();
        videoJhRecordEntry.userid = getApp().getCurrentUser().getUserId();
        videoJhRecordEntry.did = getApp().getCurrentDevice().did;
        videoJhRecordEntry.startTime = carteataTime;
        videoJhRecordEntry.recordTime = second;
        new VideoJhRecordDao().save(videoJhRecordEntry);
    }

    protected void updateColseAudioSrc(boolean isColse, ImageView tv) {
        if (isColse) {
            tv.setImageResource(R.drawable.icon_close_audio_open);
        } else {
            tv.setImageResource(R.drawable.icon_close_audio);
        }
    }

    @Override
    public void onPhoneStateChange(int phoneState) {
        //啥也不做，供其他子类重写
    }
}
