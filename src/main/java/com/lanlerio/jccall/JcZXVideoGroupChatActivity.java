/*
 * Runs the group video call screen and keeps its tiles in step with the conference held by
 * JcCallManager. refreshParticipants reads the channel and starts or stops the local preview to
 * match upload state. It gives each remote participant a video tile or a placeholder, removes
 * tiles of those who left, and reports the remote count to VideoRoomAction. EventBus CallEvents
 * trigger refreshes or close the screen. Once the local camera is open and a remote tile has been
 * added, the controls are enabled and a once-per-second Handler timer shows the call length.
 * initViews must build deviceHelper and renderViewManager before its final refreshParticipants
 * call; onDestroy stops the timer and leaves the room.
 */
package com.lanlerio.jccall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.lanlerio.im.VideoViewLayout;
import com.lanlerio.im.ViewClickVibrate;
import com.lanlerio.im.base.IVideoGroupChatAction;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.action.VideoRoomAction;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.call.RenderViewManager;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.view.VideoRoomView;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JcZXVideoGroupChatActivity extends VideoChatBaseActivity<IVideoGroupChatAction> implements VideoRoomView {
    /**
     * Created in initViews; getRenderViewManager returns null before then.
     */
    private RenderViewManager renderViewManager;

    private TextView tvCallTime;
    //是否计时中
    private boolean countingStarted;
    /**
     * Set to null in onDestroy, which makes timerTask stop rescheduling itself.
     */
    private Handler handler = new Handler();
    /**
     * True when the launching intent's action is "lanlerio.act.action.Dial"; onCreate uses it to
     * notify the server and start the answer check.
     */
    private boolean dialing = false;
    /**
     * Incremented once per timer tick, so it counts seconds since the timer started.
     */
    private int elapsedSeconds = 0;
    private ImageView ivHangup;
    private AppCompatCheckBox cbCloseCamera;
    private AppCompatCheckBox cbMute;
    private AppCompatCheckBox cbHandsFree;
    private VideoViewLayout videoContainer;
    /**
     * Keys are the user ids of remote participants that currently have a tile. A null value marks
     * a placeholder tile with no video canvas, so containsKey, not get, tells whether a tile
     * exists.
     */
    private Map<String, JCMediaDeviceVideoCanvas> remoteCanvases = new HashMap<>();
    /**
     * Participants shown without live video: either added as placeholders or reported as having
     * turned video off.
     */
    private List<String> waitingUsers = new ArrayList<>();
    /**
     * Participants first added as placeholders by refreshParticipants. In a
     * CONFERENCE_PARTP_UPDATE event this decides between rebuilding the tile and re-adding it.
     */
    private List<String> pendingUsers = new ArrayList<>();
    /**
     * Only ever set to true, by the first remote tile; removing tiles later does not clear it.
     */
    private boolean remoteVideoAdded;
    /**
     * Non-null while local video is being captured; refreshParticipants starts or stops it to
     * match the channel's upload flag.
     */
    private JCMediaDeviceVideoCanvas localCanvas;
    /**
     * Chooses between creating the self tile on first start and updating it on later starts.
     */
    private boolean cameraOpened;
    /**
     * Guards enableToOperate so the controls get their defaults only once.
     */
    private boolean operable;

    private PreferenceHelper deviceHelper;
    private TextView tvWaitingTips;
    private AppCompatCheckBox cbSwitchCamera;

    /**
     * Formats the elapsed time as minutes:seconds with two-digit padding. For example, 75 gives
     * "01:15" and 6000 gives "100:00", since minutes are not capped.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            final String strMin;
            final String strSec;

            elapsedSeconds++;

            strMin = String.valueOf(elapsedSeconds / 60);
            strSec = String.valueOf(elapsedSeconds % 60);

            String callTime = (strMin.length() == 1 ? "0" + strMin : strMin)
                    + ":" + (strSec.length() == 1 ? "0" + strSec : strSec);

            tvCallTime.setText(callTime);

            // Reposts itself every tick until onDestroy nulls the handler.
            if (handler != null) {
                countTingLoop();
            }
        }

    };

    /**
     * 循环计时
     */
    private void countTingLoop() {
        // Each call schedules exactly one further tick. startCountingTime makes the first call,
        // and every tick makes the next.
        handler.postDelayed(timerTask, 1000);
    }


    /**
     * 开始本地视频（open camera or switch camera）
     */
    private void startLocalVideo() {
        cbCloseCamera.setChecked(true);
        cbCloseCamera.setText(R.string.act_video_chat_txt_close_camera);

        if (!cameraOpened) {
            cameraOpened = true;
            String nickname = getApp().getCurrentUser().loginname;

            // The first start creates the self tile, labeled with the current user's loginname.
            getRenderViewManager().setVideoView(true, getSelfUserId(), nickname, localCanvas.getVideoView());
        } else {
            getRenderViewManager().updateVideoView(getSelfUserId(), localCanvas.getVideoView());
            setCameraClosed(false);
        }
    }

    private void addRemoteVideo(String userId, String nickname, boolean mirror, JCMediaDeviceVideoCanvas canvas) {
        if (!remoteVideoAdded) {
            remoteVideoAdded = true;
        }

        LogHelper.info("添加远端视频：" + userId);
        // A participant without a canvas still gets a tile, backed by a blank SurfaceView. The
        // null canvas is stored in remoteCanvases so the tile is tracked.
        if (canvas == null) {
            LogHelper.info("添加为null的canvas");
            getRenderViewManager().addAndReplaceVideoView(false, userId, nickname, new SurfaceView(getContext()), mirror);
        } else {
            getRenderViewManager().addAndReplaceVideoView(false, userId, nickname, canvas.getVideoView(), mirror);
        }
        getRenderViewManager().hideBabyInfo();
        remoteCanvases.put(userId, canvas);
    }

    /**
     * 获取当前用户ID
     *
     * @return
     */
    private String getSelfUserId() {
        return getApp().getCurrentUser().uniqueid;
    }

    /**
     * Re-adds a tile from whatever canvas is stored (possibly null), using the id as its label and
     * no mirroring.
     */
    private void addRemoteVideoFromCanvas(String participantId) {
        JCMediaDeviceVideoCanvas canvas = remoteCanvases.get(participantId);
        String nickname = participantId;
        addRemoteVideo(participantId, nickname, false, canvas);
    }

    /**
     * A null window is skipped.
     */
    public static void keepScreenOn(Activity activity) {
        Window window = activity.getWindow();
        if (window != null)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called both in initViews and in onDestroy; it turns audio and video upload on.
     */
    private void configureAudio() {
        CallUtils.setAudioUploadEnabled(true);
        CallUtils.setVideoUploadEnabled(true);
    }

    private void onLocalVideoStopped() {
        cbCloseCamera.setChecked(false);
        cbCloseCamera.setText(R.string.act_video_chat_txt_open_camera);
        setCameraClosed(true);
    }

    /**
     * Clears the id from the waiting, pending and canvas records and drops its tile. An unknown id
     * only passes through to removeVideoView. List.remove drops just the first matching entry.
     */
    private void removeRemoteVideo(String participantId) {
        LogHelper.info("移除远端视图：" + participantId);
        if (waitingUsers.contains(participantId)) {
            waitingUsers.remove(participantId);
        }

        if (pendingUsers.contains(participantId)) {
            pendingUsers.remove(participantId);
        }

        if (remoteCanvases.containsKey(participantId)) {
            remoteCanvases.remove(participantId);
        }
        getRenderViewManager().removeVideoView(participantId);
    }

    private void refreshParticipants() {
        List<JCMediaChannelParticipant> participants = null;
        JCMediaChannel channel = JcCallManager.getInstance().channel;
        boolean exist = false;
        // The channel counts as present only when a conference is active and the channel state
        // equals 2; participants is read only in that case.
        if (JcCallManager.getInstance().isInConference()) {
            exist = JcCallManager.getInstance().channel.getState() == 2;
            participants = channel.getParticipants();
        }

        // Without a live channel the local preview is stopped and the screen closes.
        if (!exist) {
            if (localCanvas != null) {
                onLocalVideoStopped();
                localCanvas = null;
            }
            finish();
        } else {
            if (channel.getUploadLocalVideo() && localCanvas == null) {
                // The render mode comes from preferences and defaults to 0.
                localCanvas = channel.getSelfParticipant().startVideo(deviceHelper.getIntOr("RenderMode", 0), 0);
                startLocalVideo();
            } else if (!channel.getUploadLocalVideo() && localCanvas != null) {
                channel.getSelfParticipant().stopVideo();
                onLocalVideoStopped();
                localCanvas = null;
            }

            ArrayList<String> ids = new ArrayList<String>();
            for (JCMediaChannelParticipant p : participants) {
                // The local user is skipped, so only remote participants get tiles and are
                // counted.
                if (!TextUtils.equals(p.getUserId(), JcCallManager.getInstance().selfUser.getUserId())) {
                    String participantId = p.getUserId();
                    String nickname = p.getDisplayName();
                    JCMediaDeviceVideoCanvas canvas = remoteCanvases.get(participantId);
                    if (p != null) {
                        // A participant with video gets a canvas only once; later refreshes leave
                        // an existing canvas alone. customData keeps the participant so its video
                        // can be stopped once they leave.
                        if (p.isVideo()) {
                            // video on
                            if (canvas == null) {
                                canvas = p.startVideo(deviceHelper.getIntOr("RenderMode", 0), 3);
                                addRemoteVideo(participantId, nickname, true, canvas);
                                canvas.customData = p;
                            }
                        } else {
                            // A participant without video gets a placeholder tile only if none
                            // exists yet, and is marked both waiting and pending.
                            if (!remoteCanvases.containsKey(participantId)) {
                                waitingUsers.add(participantId);
                                addRemoteVideo(participantId, participantId, false, null);
                                pendingUsers.add(participantId);
                            }
                        }
                        // ids collects every remote participant id; its size, excluding self, is
                        // reported as the member count.
                        ids.add(participantId);
                    }
                }
            }
            //现在的参与者个数
            ((VideoRoomAction) mAction).onRoomMemberCountChanged(ids.size() );

            // iterate over a copy: removeRemoteVideo removes entries from remoteCanvases
            for (String id : new ArrayList<>(remoteCanvases.keySet())) {
                // Ids tiled earlier but absent from this refresh are treated as departed.
                if (!ids.contains(id)) {
                    JCMediaDeviceVideoCanvas canvas = remoteCanvases.get(id);
                    // Only entries with a canvas are stopped; every departed entry is removed.
                    if (canvas != null) {
                        JCMediaChannelParticipant mediaChannel = (JCMediaChannelParticipant) (canvas.customData);
                        mediaChannel.stopVideo();
                    }
                    removeRemoteVideo(id);
                }
            }
        }
        // For example, the first refresh after the camera opens with one remote tile enables the
        // controls and starts the timer. countingStarted keeps later refreshes from starting a
        // second timer loop.
        if (cameraOpened && remoteVideoAdded) {
            enableToOperate();

            if (!countingStarted) {
                countingStarted = true;
                startCountingTime();
            }
        }
    }

    @Override
    public boolean isCalling() {
        return countingStarted;
    }

    /**
     * Sets the initial control states: camera on, mute off, and hands-free on, which is also
     * applied through the action.
     */
    public void enableToOperate() {
        if (!operable) {
            operable = true;

            cbCloseCamera.setEnabled(true);
            cbCloseCamera.setChecked(true);

            cbMute.setEnabled(true);
            cbMute.setChecked(false);

            cbHandsFree.setEnabled(true);
            cbHandsFree.setChecked(true);
            mAction.onHandsFree(true);

            cbSwitchCamera.setEnabled(true);
        }
    }


    @Override
    public RenderViewManager getRenderViewManager() {
        return renderViewManager;
    }

    @Override
    public TextView getWaitingTips() {
        return tvWaitingTips;
    }

    /**
     * Shows a long toast with a custom centered layout on the UI thread; a null or empty message
     * shows nothing.
     */
    @Override
    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.act_video_chat_toast_view, null);
                    ((TextView) linearLayout.findViewById(R.id.act_video_chat_toast_view_tv_msg)).setText(msg);
                    toast.setView(linearLayout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_group_chat;
    }

    @Override
    public VideoRoomAction getAction() {
        return new VideoRoomAction(this);
    }


    /**
     * The listeners send user choices to mAction. The final refreshParticipants call needs
     * deviceHelper and renderViewManager, which are set up above it.
     */
    @Override
    public void initViews(Intent bundle) {
        configureAudio();
        deviceHelper = PreferenceHelper.getDefault(AQSHApplication.getInstance());
        Intent intent = getIntent();
        if ("lanlerio.act.action.Dial".equals(intent.getAction())) {
            dialing = true;
        }
        cbSwitchCamera = (AppCompatCheckBox)findViewById(R.id.menu_switch);
        tvCallTime = (TextView) findViewById(R.id.call_time);
        ivHangup = (ImageView) findViewById(R.id.act_video_group_chat_iv_hangup);
        cbCloseCamera = (AppCompatCheckBox) findViewById(R.id.act_video_group_chat_cb_close_camera);
        cbHandsFree = (AppCompatCheckBox) findViewById(R.id.act_video_group_chat_cb_handsfree);
        cbMute = (AppCompatCheckBox) findViewById(R.id.act_video_group_chat_cb_mute);
        tvWaitingTips = (TextView) findViewById(R.id.call_waiting_tips);
        videoContainer = (VideoViewLayout) findViewById(R.id.act_video_chat_video_container);
        renderViewManager = new RenderViewManager();
        renderViewManager.init(this, videoContainer, getApp().getCurrentUser());
        // Hanging up goes through intendToLeave rather than finishing here; the screen closes
        // later through events or refreshes.
        ivHangup.setOnClickListener(new ViewClickVibrate() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                LogHelper.info("执行离开动作");
                mAction.intendToLeave();
            }
        });
        cbSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraSwitch();
            }
        });
        cbCloseCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already toggled the box, so unchecking it passes true. For example,
                // a checked box that the user clicks becomes unchecked and gives
                // onCameraClose(true).
                mAction.onCameraClose(!((CheckBox) v).isChecked());
            }
        });

        cbMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box passes true to onToggleMic.
                mAction.onToggleMic(((CheckBox) v).isChecked());
            }
        });
        cbHandsFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAction.onHandsFree(((CheckBox) v).isChecked());
            }
        });

        this.refreshParticipants();
    }

    /**
     * Only changes how the self tile is shown; starting or stopping capture happens in
     * refreshParticipants.
     */
    public void setCameraClosed(boolean closed) {
        if (closed) {
            getRenderViewManager().closeCamera(getSelfUserId());
        } else {
            getRenderViewManager().openCamera(getSelfUserId());

        }

    }

    public void onCameraSwitch() {
        JcCallManager.getInstance().mediaDevice.switchCamera();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole call.
        keepScreenOn(this);

        // dialing is set only in initViews, when the intent action is "lanlerio.act.action.Dial".
        if (dialing) {
            String roomId = getIntent().getStringExtra("lanlerio.io.RoomId");
            if (mAction != null) {
                // The server is notified only while the call timer has not yet started, meaning no
                // remote party is connected.
                if (!countingStarted) {
                    LogHelper.info("房间没人时通知服务器");
                    ((VideoRoomAction) mAction).onNetworkStatus(roomId);
                }

                ((VideoRoomAction) mAction).setTimerCheckAnswer();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The timer is stopped first, and the handler is nulled so a tick already in progress does
        // not repost.
        if (handler != null) {
            handler.removeCallbacks(timerTask);
            handler = null;
        }
        configureAudio();
        VideoConfig.getInstance().setOnTalking(false, "");
        // Leaves the room whatever way the screen is closing.
        CallUtils.leaveRoom();
        super.onDestroy();
    }

    /**
     * Membership and property changes trigger a full refresh, CONFERENCE_LEAVE closes the screen,
     * and per-participant updates are handled below.
     */
    @Subscribe
    public void onEvent(CallEvent event) {
        LogHelper.info("jcevent:" + event.getType());

        if ((event.getType() == CallEvent.CallEventType.CONFERENCE_PARTP_JOIN) //参与方加入
                || (event.getType() == CallEvent.CallEventType.CONFERENCE_PROP_CHANGE)) {//属性改变
            refreshParticipants();
        } else if (event.getType() == CallEvent.CallEventType.CONFERENCE_PARTP_LEAVE) {
            LogHelper.info("有人离开");
            refreshParticipants();
        } else if (event.getType() == CallEvent.CallEventType.CONFERENCE_LEAVE) {
            LogHelper.info("有人结束");
            finish();
        } else if (event.getType() == CallEvent.CallEventType.CONFERENCE_PARTP_UPDATE) {
            // Updates are handled only after the timer started and only for participants that
            // already have a tile.
            if (countingStarted) {
                if (remoteCanvases.containsKey(event.participantId)) {
                    if (event.videoEnabled) {
                        // A waiting participant who was not a placeholder is re-added with their
                        // stored canvas, mirrored.
                        if (waitingUsers.contains(event.participantId) && !pendingUsers.contains(event.participantId)) {
                            waitingUsers.remove(event.participantId);
                            addRemoteVideo(event.participantId, event.participantId, true,
                                    remoteCanvases.get(event.participantId));
                        } else if (waitingUsers.contains(event.participantId) && pendingUsers.contains(event.participantId)) {
                            // A placeholder participant whose video turns on is removed and
                            // refreshed, so refreshParticipants can start a real canvas for them.
                            removeRemoteVideo(event.participantId);
                            LogHelper.info("移除后重新添加：" + event.participantId);
                            refreshParticipants();
                        }
                    } else if (!waitingUsers.contains(event.participantId)) {
                        waitingUsers.add(event.participantId);
                        addRemoteVideoFromCanvas(event.participantId);
                    }
                }
            }
        }
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        finish();
    }

    /**
     * Joining the room waits until permissions are granted.
     */
    @Override
    public void onPermissionGrant() {
        LogHelper.info("permissionGrant()：开始进入房间");
        //进入房间
        if (mAction != null) {
            mAction.joinRoom();
        }

    }

    @Override
    public void onPhoneStateChange(int state) {
        LogHelper.info("手机状态改变：手机正在拨打或者接听电话");
        if (mAction != null) {
            mAction.intendToLeave();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.info("群聊界面初始化完成");
    }

    @Override
    protected void registerJcEvent() {
        EventBus.getDefault().register(this);
        AQSHApplication.jcEventActCount++;
    }

    /**
     * Shows the connected text at once, hides it after 3 seconds, and starts the timer. The first
     * tick, "00:01", appears after one second.
     */
    public void startCountingTime() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tvWaitingTips != null) {
                    tvWaitingTips.setText(R.string.act_video_chat_txt_connected);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tvWaitingTips != null) {
                    tvWaitingTips.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
        countTingLoop();
    }

    @Override
    protected void unRegisterJcEvent() {
        EventBus.getDefault().unregister(this);
        AQSHApplication.jcEventActCount--;
    }

    @Override
    protected void initRongYunSDK() {}

    /**
     * Back is swallowed, so leaving is only possible through the hang-up button or call events.
     */
    @Override
    public void onBackPressed() {
        /*do Nothing;*/
    }

}
