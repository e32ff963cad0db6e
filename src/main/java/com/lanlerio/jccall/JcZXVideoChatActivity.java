/*
 * Runs the video chat screen over a JC media channel (conference). updateMediaState is the core:
 * it runs from initViews and on participant join or property-change events. It starts or stops the
 * local and remote canvases to match the channel. Once local camera and remote video are both
 * shown, it enables the controls and starts the mm:ss timer. In dialing mode (intent action) the
 * screen plays a call sound and arms the presenter's answer-check timer, and the sound stops at
 * connection. Leaving goes through CallUtils.leaveRoom; onDestroy stops the timer, leaves the room
 * and releases the renderer.
 */
package com.lanlerio.jccall;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.im.base.IVideoViewManager;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.action.IncomingCallPresenter;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.call.VideoRenderManager;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.view.CallStateListener;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JcZXVideoChatActivity extends VideoChatBaseActivity<IncomingCallPresenter> implements CallStateListener {

    private IVideoViewManager renderViewManager;
    private ImageView ivHangup;
    private TextView tvCallTime;
    private TextView tvWaitingTips;
    private AppCompatCheckBox cbCloseCamera;
    private AppCompatCheckBox cbMute;
    private AppCompatCheckBox cbHandsfree;
    private AppCompatCheckBox cbMenuSwitch;
    private JCMediaDeviceVideoCanvas selfCanvas;
    private JCMediaDeviceVideoCanvas remoteCanvas;
    private PreferenceHelper deviceHelper;
    /**
     * Set on the first openLocalVideo, which registers the self view; later opens reuse it through
     * openVideoView.
     */
    private boolean cameraOpened;
    private boolean remoteVideoAdded;
    /**
     * Set once, when local camera and remote video are both up; it guards the timer start and
     * tells a CONFERENCE_LEAVE whether to report room number 0.
     */
    private boolean callConnected;
    /**
     * Compared with the current remote participant so the remote canvas restarts only when that
     * user changes.
     */
    private String remoteUserId;
    private int elapsedSeconds = 0;
    /**
     * True only when the intent action is "lanlerio.act.action.Dial"; it enables the call sound,
     * the answer-check timer and stopping the sound at connection.
     */
    private boolean isDialing = false;
    /**
     * Created during construction, so it posts to the main looper that builds the activity; all
     * timer and tip runnables go through it.
     */
    private Handler handler = new Handler();
    // Shows the call duration as mm:ss and reschedules itself every second
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            JcZXVideoChatActivity.this.elapsedSeconds++;
            String minutes = String.valueOf(JcZXVideoChatActivity.this.elapsedSeconds / 60);
            String seconds = String.valueOf(JcZXVideoChatActivity.this.elapsedSeconds % 60);
            // Pads single digits with a zero: 75 seconds gives "1" and "15", shown as "01:15";
            // minutes are not capped, so 6000 seconds shows "100:00".
            String time = (minutes.length() == 1 ? "0" + minutes : minutes) + ":" + (seconds.length() == 1 ? "0" + seconds : seconds);
            if (JcZXVideoChatActivity.this.tvCallTime != null) {
                JcZXVideoChatActivity.this.tvCallTime.setVisibility(View.VISIBLE);
                JcZXVideoChatActivity.this.tvCallTime.setText(time);
            }
            if (JcZXVideoChatActivity.this.handler != null) {
                // Reschedules itself one second later, so ticks continue until stopCountTimer
                // removes the pending one.
                JcZXVideoChatActivity.this.countTingLoop();
            }
        }
    };

    @Override
    public IncomingCallPresenter getAction() {
        return new IncomingCallPresenter(this);
    }

    @Override
    public IVideoViewManager getRenderViewManager() {
        return renderViewManager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_chat;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Upload is switched on before updateMediaState below reads channel.getUploadLocalVideo to
        // decide whether to start the self canvas.
        CallUtils.setAudioUploadEnabled(true);
        CallUtils.setVideoUploadEnabled(true);
        this.deviceHelper = PreferenceHelper.getDefault(AQSHApplication.getInstance());
        if ("lanlerio.act.action.Dial".equals(this.getIntent().getAction()))
            this.isDialing = true;
        this.cbMenuSwitch = (AppCompatCheckBox) findViewById(R.id.menu_switch);
        this.tvCallTime = (TextView) findViewById(R.id.call_time_tips);
        this.ivHangup = (ImageView) findViewById(R.id.act_video_chat_iv_hangup);
        cbCloseCamera = findViewById(R.id.act_video_chat_cb_close_camera);
        cbMute = findViewById(R.id.act_video_chat_cb_mute);
        cbHandsfree = findViewById(R.id.act_video_chat_cb_handsfree);
        this.tvWaitingTips = (TextView) findViewById(R.id.call_waiting_tips);
        ViewGroup videoViewParent = (ViewGroup) findViewById(R.id.act_video_single_chat_root_view);
        this.renderViewManager = new VideoRenderManager();
        this.renderViewManager.init(this, videoViewParent, getApp().getCurrentUser());
        this.ivHangup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogHelper.info("点击挂断");
                JcZXVideoChatActivity.this.stopCall();
            }
        });
        this.cbMenuSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JcZXVideoChatActivity.this.toggleCameraFacing();
            }
        });
        this.cbCloseCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCamera();
            }
        });
        this.cbMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMuteCall(v);
            }
        });
        this.cbHandsfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equivalent to setSpeakerphone(isChecked).
                if (((CheckBox) v).isChecked()) {
                    setSpeakerphone(true);
                } else {
                    setSpeakerphone(false);
                }

            }
        });
        // For outgoing calls the ring sound plays until updateMediaState marks the call connected
        // and calls stopAll.
        if (isDialing)
            MediaUtils.getInstance().playCallSound();
        updateMediaState();
    }

    public void toggleCamera() {
        CallUtils.toggleVideoUpload();
    }

    public static void keepScreenOn(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the display stays awake
            // while this window is shown.
            window.addFlags(128);
        }

    }

    public void toggleCameraFacing() {
        JcCallManager.getInstance().mediaDevice.switchCamera();
    }

    public void setCameraState(boolean stopCamera) {
        if (stopCamera) {
            getRenderViewManager().closeCamera(getSelfUniqueId());
        } else {
            getRenderViewManager().openCamera(getSelfUniqueId());
        }
    }

    private void setSpeakerphone(boolean on) {
        // "audio" is Context.AUDIO_SERVICE and mode 2 is AudioManager.MODE_IN_CALL; both branches
        // set that mode and differ only in the speaker flag. CallUtils is then told too. Any
        // exception is printed and otherwise ignored.
        try {
            AudioManager audioManager = (AudioManager) this.getSystemService("audio");
            if (on) {
                audioManager.setMode(2);
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setMode(2);
                audioManager.setSpeakerphoneOn(false);
            }
            CallUtils.setSpeakerphone(on, this.getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Leaves the checkbox unchecked with an "open camera" label, then closes the camera view for
     * this user's unique id.
     */
    private void closeLocalVideo() {
        this.cbCloseCamera.setChecked(false);
        this.cbCloseCamera.setText(R.string.act_video_chat_txt_open_camera);
        this.setCameraState(true);
    }

    private void openLocalVideo() {
        // The first open registers the self view under the login name; later opens reattach the
        // current canvas view and reopen the camera.
        cbCloseCamera.setChecked(true);
        cbCloseCamera.setText(R.string.act_video_chat_txt_close_camera);
        if (!this.cameraOpened) {
            this.cameraOpened = true;
            String loginName = this.getApp().getCurrentUser().loginname;
            this.getRenderViewManager().setVideoView(true, this.getSelfUniqueId(), loginName, this.selfCanvas.getVideoView());
        } else {
            ((VideoRenderManager) this.getRenderViewManager()).openVideoView(this.getSelfUniqueId(), this.selfCanvas.getVideoView());
            this.setCameraState(false);
        }

    }

    private void addRemoteVideo(String participantId, String remoteName, boolean isVideoExist) {
        // Each new remoteCanvas replaces the remote view. remoteVideoAdded is never cleared and
        // gates the timer start.
        this.remoteVideoAdded = true;
        this.getRenderViewManager().addAndReplaceVideoView(false, participantId, remoteName, this.remoteCanvas.getVideoView(), isVideoExist);
        this.getRenderViewManager().hideBabyInfo();

    }

    private void releaseRemoteVideo() {
    }

    private String getSelfUniqueId() {
        return this.getApp().getCurrentUser().uniqueid;
    }

    @Override
    protected void initRongYunSDK() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepScreenOn(this);
        if (isDialing) {
            // The room id and answer-check timer are handed to the presenter only when one exists.
            String roomId = getIntent().getStringExtra("lanlerio.io.RoomId");
            if (this.mAction != null) {
                this.mAction.setRoomId(roomId);
                this.mAction.setTimerCheckAnswer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first so no tick touches views during teardown; the room is left
        // before the base teardown and the renderer is released after it.
        this.stopCountTimer();
        VideoConfig.getInstance().setOnTalking(false, "");
        CallUtils.leaveRoom();
        super.onDestroy();
        if (this.getRenderViewManager() != null) {
            ((VideoRenderManager) this.getRenderViewManager()).release();
        }

    }

    @Subscribe
    public void onEvent(CallEvent callEvent) {
        LogHelper.info("jcevent:" + callEvent.getType());
        // Join and property-change events refresh media. A participant leaving toasts and leaves
        // the room. A conference leave before connection first reports room number 0, then asks
        // the presenter to leave.
        if (callEvent.getType() != CallEvent.CallEventType.CONFERENCE_PARTP_JOIN && callEvent.getType() != CallEvent.CallEventType.CONFERENCE_PROP_CHANGE) {
            if (callEvent.getType() == CallEvent.CallEventType.CONFERENCE_PARTP_LEAVE) {
                LogHelper.info("有人离开");
                showShortToast(R.string.act_video_chat_txt_reject);
                stopCall();
            } else if (callEvent.getType() == CallEvent.CallEventType.CONFERENCE_LEAVE) {
                LogHelper.info("有人结束");
                if (!callConnected) {
                    this.mAction.notifyServerRoomNum(0);
                }
                this.mAction.intendToLeave();
            }
        } else {
            this.updateMediaState();
        }

    }

    public void onMuteCall(View view) {
        CallUtils.toggleAudioUpload();
    }

    @Override
    public void onPhoneStateChange(int state) {
        LogHelper.info("手机状态改变：手机正在拨打或者接听电话");
        stopCall();
    }

    @Override
    public boolean isCallConnected() {
        return callConnected;
    }

    @Override
    protected void registerJcEvent() {
        EventBus.getDefault().register(this);
        AQSHApplication.jcEventActCount++;
    }

    @Override
    protected void unRegisterJcEvent() {
        EventBus.getDefault().unregister(this);
        AQSHApplication.jcEventActCount--;
    }

    private void stopCall() {
        CallUtils.leaveRoom();
    }

    private void updateMediaState() {
        JCMediaChannel channel = JcCallManager.getInstance().mediaChannel;
        // When not logged in, channelActive stays false and the list stays null; the list is read
        // only inside the active branch.
        boolean channelActive = false;
        List participantsList = null;
        if (JcCallManager.getInstance().isLoggedIn()) {
            channelActive = JcCallManager.getInstance().mediaChannel.getState() == 2;
            participantsList = channel.getParticipants();
        }

        JCMediaChannelParticipant remote;
        if (channelActive) {

            LogHelper.info("是否有视频流：" + channel.getUploadLocalVideo());
            // Starts the self canvas when upload is on and none exists; stops it and clears the
            // canvas when upload is off and one exists. The render mode comes from the
            // "RenderMode" preference, 0 when unset.
            if (channel.getUploadLocalVideo() && this.selfCanvas == null) {
                this.selfCanvas = channel.getSelfParticipant().startVideo(this.deviceHelper.getIntOr("RenderMode", 0), 0);
                this.openLocalVideo();
            } else if (!channel.getUploadLocalVideo() && this.selfCanvas != null) {
                channel.getSelfParticipant().stopVideo();
                this.closeLocalVideo();
                this.selfCanvas = null;
            }

            // The first participant that is not this user
            remote = null;
            Iterator iterator = participantsList.iterator();

            while (iterator.hasNext()) {
                JCMediaChannelParticipant participant = (JCMediaChannelParticipant) iterator.next();
                if (!TextUtils.equals(participant.getUserId(), JcCallManager.getInstance().selfParticipant.getUserId())) {
                    remote = participant;
                    break;
                }
            }

            if (remote != null && remote.isVideo()) {
                // Starts the remote canvas only when none exists or the remote user changed, so
                // repeated events for the same user reuse it.
                if (this.remoteCanvas == null || !TextUtils.equals(remote.getUserId(), this.remoteUserId)) {
                    this.remoteCanvas = remote.startVideo(this.deviceHelper.getIntOr("RenderMode", 0), 3);
                    Device device = this.getApp().getCurrentDevice();
                    // The remote view is keyed by the current device's did and nickname, not by
                    // the participant's id.
                    this.addRemoteVideo(device.did, device.nickname, true);
                    // Stores the participant on the canvas so the else branch can stop its video
                    // after the participant's video ends.
                    this.remoteCanvas.customData = remote;
                    this.remoteUserId = remote.getUserId();
                }
            } else if (this.remoteCanvas != null) {
                ((JCMediaChannelParticipant) this.remoteCanvas.customData).stopVideo();
                this.releaseRemoteVideo();
                this.remoteCanvas = null;
                this.remoteUserId = null;
            }
        } else {
            // With the channel inactive both canvases are dropped; the remote participant's
            // stopVideo is not called on this branch.
            if (this.selfCanvas != null) {
                this.closeLocalVideo();
                this.selfCanvas = null;
            }

            if (this.remoteCanvas != null) {
                this.releaseRemoteVideo();
                this.remoteCanvas = null;
            }
        }

        // Controls are enabled on each pass where both views exist, but the connection flag, sound
        // stop and timer start happen only the first time.
        if (this.cameraOpened && this.remoteVideoAdded) {
            this.enableToOperate();
            if (!this.callConnected) {
                this.callConnected = true;
                if (this.isDialing) {
                    MediaUtils.getInstance().stopAll();
                }
                this.startCountTime();
            }
        }
    }

    private void startCountTime() {
        // The time label is hidden until the first tick makes it visible. The connected tip
        // replaces the waiting tip and is hidden after 3 s. The first tick runs 1 s later.
        this.handler.post(new Runnable() {
            public void run() {
                LogHelper.info("显示计时");
                if (JcZXVideoChatActivity.this.tvCallTime != null) {
                    JcZXVideoChatActivity.this.tvCallTime.setVisibility(View.INVISIBLE);
                }

            }
        });
        this.handler.post(new Runnable() {
            public void run() {
                LogHelper.info("已接通");
                if (JcZXVideoChatActivity.this.tvWaitingTips != null) {
                    JcZXVideoChatActivity.this.tvWaitingTips.setText(R.string.video_chat_txt_connected_tips);
                }

            }
        });
        this.handler.postDelayed(new Runnable() {
            public void run() {
                if (JcZXVideoChatActivity.this.tvWaitingTips != null) {
                    JcZXVideoChatActivity.this.tvWaitingTips.setVisibility(View.INVISIBLE);
                }

            }
        }, 3000L);
        this.countTingLoop();
    }

    private void countTingLoop() {
        this.handler.postDelayed(this.tickRunnable, 1000L);
    }

    private void stopCountTimer() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }

    }

    /**
     * Each control is changed only while disabled, so its initial state (camera checked, mute off,
     * speaker on) is applied once, and later calls leave the user's choices alone.
     */
    public void enableToOperate() {
        if (!cbCloseCamera.isEnabled()) {
            cbCloseCamera.setEnabled(true);
            cbCloseCamera.setChecked(true);
        }

        if (!this.cbMute.isEnabled()) {
            this.cbMute.setEnabled(true);
            this.cbMute.setChecked(false);
        }
        if (!this.cbHandsfree.isEnabled()) {
            this.cbHandsfree.setEnabled(true);
            this.cbHandsfree.setChecked(true);
            setSpeakerphone(true);
        }

        if (!this.cbMenuSwitch.isEnabled()) {
            this.cbMenuSwitch.setEnabled(true);
        }

    }

    @Override
    public void showMsg(String msg) {
        // May be called off the main thread, so the toast is built on the UI thread; null or empty
        // messages show nothing, and others use a centered long toast with a custom layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG); //显示时间长
                    LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.act_video_chat_toast_view, null);
                    TextView tvMsg = (TextView) toastLayout.findViewById(R.id.act_video_chat_toast_view_tv_msg);
                    tvMsg.setText(msg);
                    toast.setView(toastLayout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onHangUpRequested() {
        stopCall();
    }
}
