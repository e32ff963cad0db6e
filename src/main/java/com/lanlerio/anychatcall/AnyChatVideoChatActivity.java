package com.lanlerio.anychatcall;

import android.content.Intent;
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

import com.lanlerio.anychatcall.presenter.VideoChatPresenter;
import com.lanlerio.im.base.IVideoChatAction;
import com.lanlerio.im.base.IVideoChatView;
import com.lanlerio.im.base.IVideoViewManager;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.jccall.call.VideoRenderManager;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

/**
 * The AnyChat video call screen, for a call placed from this phone (action Dial, from
 * AnychatDialActivity) or answered (action Answer, from AnyChatAnswerActivity). The presenter does
 * the call: once the permissions are granted the screen asks it for the signature (getSignStr),
 * which leads on to connect, login and entering the room. The controls go to the presenter; the
 * presenter shows the videos through the render manager and calls back enableToOperate (room
 * entered) and startCountTime (the other side's video arrived).
 */
public class AnyChatVideoChatActivity extends VideoChatBaseActivity<IVideoChatAction> implements IVideoChatView {

    private IVideoViewManager renderViewManager;
    private ImageView ivHangup;
    private TextView tvCallTime;
    private TextView tvWaitingTips;
    private AppCompatCheckBox cbCloseCamera;
    private AppCompatCheckBox cbMute;
    private AppCompatCheckBox cbHandsfree;
    private AppCompatCheckBox cbMenuSwitch;
    private boolean countingStarted;
    /** When the other side's video arrived (0 while it has not). */
    protected long talkStartTime;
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

    @Override
    public IVideoChatAction getAction() {
        return new VideoChatPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_chat;
    }

    @Override
    public IVideoViewManager getRenderViewManager() {
        return renderViewManager;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivHangup = (ImageView) findViewById(R.id.act_video_chat_iv_hangup);
        tvCallTime = (TextView) findViewById(R.id.call_time_tips);
        tvWaitingTips = (TextView) findViewById(R.id.call_waiting_tips);
        cbCloseCamera = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_close_camera);
        cbMute = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_mute);
        cbHandsfree = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_handsfree);
        cbMenuSwitch = (AppCompatCheckBox) findViewById(R.id.menu_switch);
        ViewGroup videoRoot = (ViewGroup) findViewById(R.id.act_video_single_chat_root_view);

        renderViewManager = new VideoRenderManager();
        renderViewManager.init(this, videoRoot, getApp().getCurrentUser());

        // The controls stay off until the room is entered (enableToOperate).
        cbCloseCamera.setEnabled(false);
        cbMute.setEnabled(false);
        cbHandsfree.setEnabled(false);
        cbMenuSwitch.setEnabled(false);

        ivHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.info("点击挂断");
                if (mAction != null) {
                    mAction.intendToLeave();
                }
            }
        });
        cbMenuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAction != null) {
                    mAction.onCameraSwitch();
                }
            }
        });
        cbCloseCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked = camera on.
                cbCloseCamera.setText(isChecked ? R.string.act_video_chat_txt_close_camera
                        : R.string.act_video_chat_txt_open_camera);
                if (mAction != null && buttonView.isEnabled()) {
                    mAction.onCameraClose(!isChecked);
                }
            }
        });
        cbMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mAction != null && buttonView.isEnabled()) {
                    mAction.onToggleMic(isChecked);
                }
            }
        });
        cbHandsfree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mAction != null && buttonView.isEnabled()) {
                    mAction.onHandsFree(isChecked);
                }
            }
        });
    }

    /** The presenter hands over the launching intent once it has read it: the wait begins. */
    @Override
    public void initViews(Intent intent) {
        if (tvWaitingTips != null) {
            tvWaitingTips.setVisibility(View.VISIBLE);
        }
    }

    /** No RongCloud here: granted permissions start the AnyChat call. */
    @Override
    protected void initRongYunSDK() {
        if (mAction != null) {
            mAction.getSignStr();
        }
    }

    @Override
    public void enableToOperate() {
        // Camera on, microphone on, speaker on: the presenter has just opened them.
        if (!cbCloseCamera.isEnabled()) {
            cbCloseCamera.setChecked(true);
            cbCloseCamera.setEnabled(true);
        }
        if (!cbMute.isEnabled()) {
            cbMute.setChecked(false);
            cbMute.setEnabled(true);
        }
        if (!cbHandsfree.isEnabled()) {
            cbHandsfree.setChecked(true);
            cbHandsfree.setEnabled(true);
        }
        cbMenuSwitch.setEnabled(true);
    }

    @Override
    public void startCountTime() {
        if (countingStarted) {
            return;
        }
        countingStarted = true;
        talkStartTime = System.currentTimeMillis();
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
    public TextView getWaitingTips() {
        return tvWaitingTips;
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

    /** Back does not leave a call; the hang-up button does. */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
