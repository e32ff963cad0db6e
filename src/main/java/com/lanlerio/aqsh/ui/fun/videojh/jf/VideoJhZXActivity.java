package com.lanlerio.aqsh.ui.fun.videojh.jf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.github.mzule.activityrouter.annotation.Router;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.justalk.cloud.zmf.ZmfAudio;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.im.base.IVideoViewManager;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.action.IncomingCallPresenter;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.call.VideoRenderManager;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.listener.CallStateListener;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Router("video_jh/jfzx")
public class VideoJhZXActivity extends VideoChatBaseActivity<IncomingCallPresenter> implements CallStateListener {

    private TextView waitingTips;

    private JCMediaDeviceVideoCanvas localCanvas;
    private JCMediaDeviceVideoCanvas remoteCanvas;
    private PreferenceHelper appSettings;
    private String remoteUserId;


    private ImageView hangupButton;
    private boolean localVideoBound;
    private boolean remoteVideoBound;
    private AppCompatCheckBox switchCameraCheck;
    private ImageView closeAudioButton;
    private boolean audioMuted;
    private ImageView rotateButton;
    private long startTime;
    private int elapsedSeconds = 0;
    private boolean dialMode = false;

    /**
     * 用于持续 计时
     */
    private Handler handler = new Handler();
    private Runnable timerRunnable;


    private boolean connected;



    private View singleVideoContainer;

    private TextView callTimeTips;



    private IVideoViewManager renderViewManager;

    @Override
    public IncomingCallPresenter getAction() {
        return new IncomingCallPresenter(this);
    }

    @Override
    public void showMsg(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 // Empty messages are skipped. The toast is built on the UI thread, so this method
                 // can be called from any thread.
                 if (!TextUtils.isEmpty(info)) {

                     Toast toast = Toast.makeText(VideoJhZXActivity.this.getApplicationContext(), info, Toast.LENGTH_LONG);
                     LinearLayout toastView = (LinearLayout) LayoutInflater.from(VideoJhZXActivity.this.getApplicationContext()).inflate(R.layout.act_video_chat_toast_view, null);
                     TextView tv = (TextView) toastView.findViewById(R.id.act_video_chat_toast_view_tv_msg);
                     tv.setText(info);
                     toast.setView(toastView);

                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                 }
            }
        });
    }

    @Override
    public void hangUp() {
        hangUpCall();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }




    @Override
    public int getLayoutId() {
        return R.layout.activity_video_jh_ry;
    }

    @Override
    protected void initRongYunSDK() {
    }

    /**
     * Back is ignored, so the screen is left only by hanging up or by call events.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        // Saves the record on every finish. If the call never connected, startTime is still 0.
        saveJhRecord(startTime);
        super.finish();
    }

    @Override
    public IVideoViewManager getRenderViewManager() {
        return renderViewManager;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Upload must be enabled before refreshCallState runs, because that method checks
        // getUploadLocalVideo.
        CallUtils.setAudioUploadEnabled(true);
        CallUtils.setVideoUploadEnabled(true);

        appSettings = PreferenceHelper.getInstance(AQSHApplication.getInstance());

        String action = getIntent().getAction();
        // Only the Dial action marks an outgoing call. That mode plays the ringing sound and
        // checks for an answer.
        if (TextUtils.equals("lanlerio.act.action.Dial", action)) {
            dialMode = true;
        }

        singleVideoContainer = findViewById(R.id.video_chat_act_single_video_container);
        switchCameraCheck = (AppCompatCheckBox)findViewById(R.id.menu_switch);
        closeAudioButton = (ImageView)findViewById(R.id.act_video_jh_close_audio);
        rotateButton = (ImageView)findViewById(R.id.iv_video_jh_rote);
        callTimeTips = (TextView)findViewById(R.id.call_time_tips);

        hangupButton = (ImageView) findViewById(R.id.act_video_chat_iv_hangup);

        waitingTips = (TextView)findViewById(R.id.call_waiting_tips);
        ViewGroup videoRenderRoot = (ViewGroup) findViewById(R.id.act_video_single_chat_root_view);

        renderViewManager = new VideoRenderManager();
        renderViewManager.init(this, videoRenderRoot, getApp().getCurrentUser());

        // 初始化
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.info("点击挂断");
                hangUpCall();
            }
        });
        switchCameraCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchCameraClick();
            }
        });
        closeAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!audioMuted) {
                    LogHelper.info("关闭声音");
                    ZmfAudio.outputStopAll();
                    audioMuted = true;
                } else {
                    LogHelper.info("打开声音");
                    restoreSpeakerOutput();
                    audioMuted = false;
                }
                updateColseAudioSrc(audioMuted, closeAudioButton);
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                elapsedSeconds++;
                // Formats as zero-padded mm:ss; e.g. 75 s gives "01:15". Minutes do not wrap at
                // 60, so 3725 s gives "62:05".
                String mins = String.valueOf(elapsedSeconds / 60);
                String secs = String.valueOf(elapsedSeconds % 60);
                mins = mins.length() == 1 ? "0" + mins : mins;
                secs = secs.length() == 1 ? "0" + secs : secs;
                String result = mins + ":" + secs;
                if (callTimeTips != null) {
                    callTimeTips.setVisibility(View.VISIBLE);
                    callTimeTips.setText(result);

                }

                if (handler != null) {
                    // Each tick reposts itself one second later. This keeps the clock running
                    // until stopTimer removes the pending callback.
                    countTingLoop();
                }
            }
        };

        if (dialMode) {
            MediaUtils.getInstance().playCallSound();
        }

        refreshCallState();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keepScreenOn(this);

        // 从呼叫进入时，检查是否有人接听
        if (dialMode) {
            getIntent().getStringExtra("lanlerio.io.RoomId");
            // mAction may be null here, so the answer check is skipped in that case.
            if (mAction != null) {
                mAction.setTimerCheckAnswer();
            }
        }

    }

    @Override
    protected void unRegisterJcEvent() {
        EventBus.getDefault().unregister(this);
        AQSHApplication.jcEventActCount--;
    }

    @Override
    protected void registerJcEvent() {
        EventBus.getDefault().register(this);
        // Each register increments jcEventActCount and each unregister decrements it. These two calls
        // must stay paired.
        AQSHApplication.jcEventActCount++;
    }

    private void hangUpCall() {
        CallUtils.leaveRoom();
    }


    @Override
    protected void onDestroy() {

        // Restores speaker output before leaving, so a muted call does not leave audio output
        // stopped.
        restoreSpeakerOutput();

        stopTimer();

        VideoConfig.getInstance().setOnTalking(false, "");
        CallUtils.leaveRoom();

        super.onDestroy();

        if (getRenderViewManager() != null) {
            ((VideoRenderManager)getRenderViewManager()).release();
        }

    }

    private void bindLocalVideo() {
        // The first call registers the local view under the login name. Later calls only rebind
        // the view and reopen the camera, because the argument is false.
        if (!localVideoBound) {
            localVideoBound = true;

            String uniqueId = getApp().getCurrentUser().loginname;
            getRenderViewManager().setVideoView(true, getUniqueId(), uniqueId, localCanvas.getVideoView());
        } else {
            ((VideoRenderManager)getRenderViewManager()).rebindVideoView(getUniqueId(), localCanvas.getVideoView());
            setCameraEnabled(false);
        }
    }

    private void countTingLoop() {
        handler.postDelayed(timerRunnable, 1000);
    }

    private void closeLocalCamera() {
        setCameraEnabled(true);
    }

    public void enableToOperate() {
        // enableToOperate runs on every refresh while both videos are bound. Only the first call
        // sets startTime, so the start moment is kept.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        Device device = getApp().getCurrentDevice();

        if (DeviceFeatureChecks.hasMultipleCn(device)) {
            switchCameraCheck.setVisibility(View.VISIBLE);
            switchCameraCheck.setEnabled(true);
        }

        singleVideoContainer.setVisibility(View.VISIBLE);
        closeAudioButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);

        resetCallOptions();

    }

    private void startCountTime() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogHelper.info("显示计时");
                if (callTimeTips != null) {
                    // The time label stays hidden until the first tick, one second later, makes it
                    // visible.
                    callTimeTips.setVisibility(View.INVISIBLE);
                }

            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogHelper.info("已接通");
                if (waitingTips != null) {
                    waitingTips.setText(R.string.act_video_chat_txt_connected);

                }
            }
        });
        // The "connected" text disappears 3 s after connection. The posts run in the order they
        // were queued.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitingTips != null) {
                    waitingTips.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);

        countTingLoop();

    }

    private void stopTimer() {
        if (handler != null && timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        }
    }

    private void bindRemoteVideo(String deviceId, String deviceCode, boolean isRecAudio) {
        // Only the first call adds the remote view. Nothing in this class resets remoteVideoBound.
        if ( remoteVideoBound) {
            return;
        }

        remoteVideoBound = true;

        getRenderViewManager().addAndReplaceVideoView(false, deviceId, deviceCode, remoteCanvas.getVideoView(), isRecAudio);
        getRenderViewManager().hideBabyInfo();
    }

    private void removeRemoteView() {
    }

    private String getUniqueId() {
        return getApp().getCurrentUser().uniqueid;
    }


    public static void keepScreenOn(Activity activity) {
        Window window = activity.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
    }

    /**
     * Turns off audio and video upload once the call is usable. initViews turns both on before the
     * first refresh.
     */
    private void resetCallOptions() {
        CallUtils.setAudioUploadEnabled(false);
        CallUtils.setVideoUploadEnabled(false);
    }

    private void restoreSpeakerOutput() {
        // Output is restarted only if it was stopped by the mute button. This keeps the call in
        // one of two known states.
        if (audioMuted) {
            ZmfAudio.outputStart("STREAM_VOICE_CALL", 0, 0);
        }
    }

    /**
     * 刷新通话状态
     */
    private void refreshCallState() {

        JCMediaChannel mediaChannel = JcCallManager.getInstance().mediaChannel;
        boolean alreadyIntoVideo = false;
        List<JCMediaChannelParticipant> participants = null;

        if (JcCallManager.getInstance().isInConference()) {
            alreadyIntoVideo = JcCallManager.getInstance().mediaChannel.getState() == 2;
            participants = mediaChannel.getParticipants();
        }

        if (alreadyIntoVideo) {
            // 视频
            boolean hasVideo = mediaChannel.getUploadLocalVideo();
            LogHelper.info("是否有视频流：" + hasVideo);

            if (hasVideo && localCanvas == null) {
                // Video is started only while local upload is on and no canvas exists yet. This
                // avoids starting it twice.
                localCanvas = mediaChannel.getSelfParticipant().startVideo(appSettings.getIntOr("RenderMode", 0), 0);
                bindLocalVideo();
            } else if (!mediaChannel.getUploadLocalVideo() && localCanvas != null) {
                JCMediaChannelParticipant selfParticipant = mediaChannel.getSelfParticipant();
                selfParticipant.stopVideo();
                closeLocalCamera();
                localCanvas = null;
            }

            // 找出对方参与者
            JCMediaChannelParticipant remoteParticipant = null;
            // participants is non-null here, because alreadyIntoVideo can only be true after the
            // isInConference branch fills it.
            for (JCMediaChannelParticipant participant : participants) {

                // The remote side is the first participant whose user id differs from our own.
                if (!TextUtils.equals(participant.getUserId(), JcCallManager.getInstance().selfParticipant.getUserId())) {
                    remoteParticipant = participant;
                    break;
                }

            }

            // 有东西时，如果是新的
            if (remoteParticipant != null && remoteParticipant.isVideo()) {

                // Video is restarted only when there is no canvas yet or the remote user id has
                // changed. Repeated events for the same user keep the existing canvas.
                if (remoteCanvas == null || !TextUtils.equals(remoteParticipant.getUserId(), remoteUserId)) {
                    remoteCanvas = remoteParticipant.startVideo(appSettings.getIntOr("RenderMode", 0), 3);

                    Device device = getApp().getCurrentDevice();
                    boolean isRecAudio = true;
                    bindRemoteVideo(device.did, device.nickname, isRecAudio);
                    // Stores the participant on the canvas so the stop at the else branch targets
                    // the same participant whose video was started.
                    remoteCanvas.customData = remoteParticipant;
                    remoteUserId = remoteParticipant.getUserId();
                }
            } else if (remoteCanvas != null) {
                ((JCMediaChannelParticipant)remoteCanvas.customData).stopVideo();
                removeRemoteView();
                remoteCanvas = null;
                remoteUserId = null;
            }

        } else {

            if (localCanvas != null) {
                closeLocalCamera();
                localCanvas = null;
            }
            if (remoteCanvas != null) {
                removeRemoteView();
                remoteCanvas = null;
            }
        }

        // Controls are enabled and the call counts as connected only once both local and remote
        // video are bound.
        if (localVideoBound && remoteVideoBound) {
            // 都准备好了的情况下
            enableToOperate();
            // refreshCallState runs on every join or property-change event. This flag makes
            // ringing stop and the timer start only once per call.
            if (!connected) {
                connected = true;
                if (dialMode) {
                    MediaUtils.getInstance().stopAll();
                }
                startCountTime();
            }
        }
    }

    @Subscribe
    public void onEvent(CallEvent event) {
        LogHelper.info("jcevent:" + event.getType());
        if (event.getType() == CallEvent.CallEventType.CONFERENCE_PARTP_JOIN
            || event.getType() == CallEvent.CallEventType.CONFERENCE_PROP_CHANGE) {
            refreshCallState();
        } else if (event.getType() == CallEvent.CallEventType.CONFERENCE_PARTP_LEAVE) {
             // Any participant leaving ends the call from this side.
             LogHelper.info("有人离开");

             showShortToast(R.string.act_video_chat_txt_reject);
             hangUpCall();
        } else if (event.getType() == CallEvent.CallEventType.CONFERENCE_LEAVE) {
            LogHelper.info("有人结束");
            // The room count 0 is sent to the server only when the call ends before it was
            // connected.
            if (!connected) {
                // 说明没有连通而结束
                mAction.notifyServerRoomNum(0);
            }
            mAction.intendToLeave();
        }
    }

    /**
     * The parameter means "disable": true closes the camera, false opens it.
     */
    public void setCameraEnabled(boolean disable) {
        if (disable) {
            getRenderViewManager().closeCamera(getUniqueId());
        } else {
            getRenderViewManager().openCamera(getUniqueId());
        }
    }

    public void onSwitchCameraClick() {
        sendCmdToSwitchCamera();
    }

    @Override
    public void onPhoneStateChange(int state) {
        // Any phone state change ends the video call.
        LogHelper.info("手机状态改变：手机正在拨打或者接听电话");
        hangUpCall();
    }
}
