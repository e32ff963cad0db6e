package com.lanlerio.im.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.base.IVideoChatView;
import com.lanlerio.im.base.IVideoViewManager;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.VideoRenderManager;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

/**
 * The RongCloud video-call screen, for a call placed from this phone (action Dial) or answered in
 * VideoChatAnswerActivity (action Answer), with the room, user and did extras. It is the view a
 * RongCloud call presenter drives (IVideoChatView): the room's videos through the render manager,
 * the controls once the room is entered (enableToOperate) and the talk timer once the other party's
 * video arrives (startCountTime). No such presenter (nor the RongCloud call library it needs) is in
 * the app, so the screen waits: nobody answering within a minute ends it, as the hang-up does.
 */
public class VideoChatActivity extends VideoChatBaseActivity<ActionLifecycle> implements IVideoChatView {

    private static final long NO_ANSWER_MS = 60 * 1000;

    protected IVideoViewManager renderViewManager;
    protected ViewGroup videoRoot;
    protected ImageView ivHangup;
    protected TextView tvCallTime;
    protected TextView tvWaitingTips;
    protected AppCompatCheckBox cbCloseCamera;
    protected AppCompatCheckBox cbMute;
    protected AppCompatCheckBox cbHandsfree;
    private boolean countingStarted;
    private int elapsedSeconds;
    private final Handler handler = new Handler();
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            if (tvCallTime != null) {
                tvCallTime.setVisibility(View.VISIBLE);
                tvCallTime.setText(String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
            }
            handler.postDelayed(this, 1000);
        }
    };
    private final Runnable noAnswerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!countingStarted) {
                showMsg(getString(R.string.video_chat_txt_no_answer));
                leave();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_chat;
    }

    /** The views of this layout and the render manager for them. */
    protected void bindViews() {
        ivHangup = (ImageView) findViewById(R.id.act_video_chat_iv_hangup);
        tvCallTime = (TextView) findViewById(R.id.call_time_tips);
        cbCloseCamera = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_close_camera);
        cbMute = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_mute);
        cbHandsfree = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_handsfree);
        videoRoot = (ViewGroup) findViewById(R.id.act_video_single_chat_root_view);
        renderViewManager = new VideoRenderManager();
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews();
        tvWaitingTips = (TextView) findViewById(R.id.call_waiting_tips);
        renderViewManager.init(this, videoRoot, getApp().getCurrentUser());
        // The controls stay off until the room is entered (enableToOperate); the camera can only
        // be switched by the call library.
        cbCloseCamera.setEnabled(false);
        cbMute.setEnabled(false);
        cbHandsfree.setEnabled(false);
        findViewById(R.id.menu_switch).setEnabled(false);
        ivHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.info("点击挂断");
                leave();
            }
        });
        cbCloseCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked = camera on.
                buttonView.setText(isChecked ? R.string.act_video_chat_txt_close_camera
                        : R.string.act_video_chat_txt_open_camera);
                String self = getApp().getCurrentUser().uniqueid;
                if (isChecked) {
                    renderViewManager.openCamera(self);
                } else {
                    renderViewManager.closeCamera(self);
                }
            }
        });
        cbMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioManager().setMicrophoneMute(isChecked);
            }
        });
        cbHandsfree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AudioManager audioManager = audioManager();
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(isChecked);
            }
        });
        initViews(getIntent());
    }

    private AudioManager audioManager() {
        return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /** The call begins: the room is marked as in a call and the wait for an answer starts. */
    @Override
    public void initViews(Intent intent) {
        VideoConfig.getInstance().setOnTalking(true, intent.getStringExtra("lanlerio.io.RoomId"));
        if (tvWaitingTips != null) {
            tvWaitingTips.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(noAnswerRunnable);
        handler.postDelayed(noAnswerRunnable, NO_ANSWER_MS);
    }

    @Override
    public IVideoViewManager getRenderViewManager() {
        return renderViewManager;
    }

    @Override
    public TextView getWaitingTips() {
        return tvWaitingTips;
    }

    @Override
    public void enableToOperate() {
        // Camera on, microphone on, speaker on.
        if (!cbCloseCamera.isEnabled()) {
            cbCloseCamera.setChecked(true);
            cbCloseCamera.setEnabled(true);
        }
        if (!cbMute.isEnabled()) {
            cbMute.setChecked(false);
            cbMute.setEnabled(true);
        }
        if (!cbHandsfree.isEnabled()) {
            cbHandsfree.setEnabled(true);
            cbHandsfree.setChecked(true);
        }
    }

    @Override
    public void startCountTime() {
        if (countingStarted) {
            return;
        }
        countingStarted = true;
        handler.removeCallbacks(noAnswerRunnable);
        if (tvWaitingTips != null) {
            tvWaitingTips.setText(R.string.video_chat_txt_connected_tips);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvWaitingTips.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }
        handler.postDelayed(tickRunnable, 1000);
    }

    @Override
    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                LinearLayout toastView = (LinearLayout) LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.act_video_chat_toast_view, null);
                ((TextView) toastView.findViewById(R.id.act_video_chat_toast_view_tv_msg)).setText(msg);
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /** Ends the call and closes the screen. */
    protected void leave() {
        if (!isFinishing()) {
            finish();
        }
    }

    /** A phone call ends the video call. */
    @Override
    public void onPhoneStateChange(int phoneState) {
        leave();
    }

    /** Back does not leave a call; the hang-up button does. */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        VideoConfig.getInstance().setOnTalking(false, "");
        // the room check paused for the call goes on
        Intent intent = new Intent(this, VideoRoomCheckService.class);
        intent.setAction("action.room.check.resume");
        startService(intent);
        if (renderViewManager instanceof VideoRenderManager) {
            ((VideoRenderManager) renderViewManager).release();
        }
        super.onDestroy();
    }
}
