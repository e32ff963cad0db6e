/*
 * Runs the screen for one active video call. initViews builds the controls and does a first
 * refreshCallState. After that, each CALL_UPDATE CallEvent from EventBus redraws the screen
 * through refreshCallState, and CALL_REMOVE passes teardown to the presenter in mAction.
 * refreshCallState reads the active call item from the JcCallManager singleton, syncs the mute and
 * camera checkboxes, and places the local and remote video views into two FrameLayouts based on
 * otherVideoShown and videoSwapped. Once remote video is showing, a Timer ticks once a second to
 * update the elapsed-time text and hangs up at overTimeSeconds. Most hang-up paths set
 * hangUpRequested before calling hangUpCall, which decides how onEvent reports CALL_REMOVE.
 */
package com.lanlerio.jccall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.im.SystemUtils;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.jccall.action.VideoChatPresenter;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.view.VideoCallView;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JcVideoChatActivity extends VideoChatBaseActivity<VideoChatPresenter> implements VideoCallView {
    /**
     * The call item whose views are currently placed. refreshCallState compares it by reference
     * with callItem to detect a switch of call and clear the old video views.
     */
    private JCCallItem currentCallItem = null;
    /**
     * Set to true only in refreshCallState, when remote video is first added, and never cleared
     * here. It gates the call timer and the info container, and tells onEvent whether the call
     * ever connected with video.
     */
    private boolean otherVideoShown = false;
    private AppCompatCheckBox menuSwitch;//摄像头切换开关
    private ImageView localHeadImage;//本地头像
    private TextView localUserName;//本地用户名
    private ImageView remoteHeadImage;//远程头像
    private TextView remoteUserName;//远程用户名
    private View localHeadGroup;
    private View remoteHeadGroup;
    private TextView callWaitingTips;//等待/超时提示

    /**
     * Set in initViews from the intent action. It decides whether the ring sound plays at start
     * and is stopped on connect, and whether onCreate passes the room extras to the presenter.
     */
    private boolean isDialing;//手机是否主动拨号:主动拨打

    private TextView callTimeTips;//计时器
    private View singleChatInfoContainer;//默认显示对方信息
    private ImageView headImage;
    private TextView nickNameTextView;
    /**
     * Tells onEvent whether CALL_REMOVE follows a hangup from this screen (leave via
     * intendToLeave) or from elsewhere (onCallEnded).
     */
    private boolean hangUpRequested = false;
    /**
     * A non-null value means the per-second tick is running. refreshCallState starts the timer
     * only while this is null, so it starts once per call.
     */
    private Timer overTimeTimer;//接通通话 超时计时器使用的timer数据
    /**
     * Adds FLAG_KEEP_SCREEN_ON so the display stays on during the call. Nothing is done if the
     * activity has no window.
     */
    public static void keepScreenOn(Activity activity) {
        Window mWindow = activity.getWindow();
        if (mWindow != null) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Ends the active call with term(item, 0, "term"). If there is no active call item, there is
     * nothing to terminate, so the presenter is told to leave directly.
     */
    private void hangUpCall() {
        JCCallItem item = JcCallManager.getInstance().jcCall.getActiveCallItem();
        if (item != null) {
            JcCallManager.getInstance().jcCall.term(item, 0, "term");
        } else {
            mAction.intendToLeave();
        }
    }

    /**
     * A fallback of 300 seconds. initViews replaces it with getJfThreshold(config) * 60, so a
     * threshold of 5 gives 300 seconds.
     */
    private int overTimeSeconds = 60 * 5;
    private JCMediaDeviceVideoCanvas localVideoCanvas;
    private JCMediaDeviceVideoCanvas remoteVideoCanvas;
    private FrameLayout localVideoLayout;
    private FrameLayout remoteVideoLayout;

    /**
     * The active item cached by refreshCallState when callNum > 0. If there are no calls it keeps
     * its previous value. addLocalVideo, addRemoteVideo and onDestroy all read it.
     */
    private JCCallItem callItem;
    //远程视频的默认渲染模式
    private int renderMode = 1;

    /**
     * If this side is not uploading video, shows the matching head placeholder instead:
     * localHeadGroup when parent is localVideoLayout, otherwise remoteHeadGroup. Otherwise it
     * starts self video and attaches its view to parent.
     */
    private void addLocalVideo(final FrameLayout parent, PreferenceHelper config, boolean removeOther) {
        LogHelper.info("\u6dfb\u52a0\u672c\u7aef\u89c6\u9891");
        if (!callItem.getUploadVideoStreamSelf()) {
            if (removeOther) {
                parent.removeAllViews();
            }
            if (localVideoLayout == parent) {
                localHeadGroup.setVisibility(View.VISIBLE);
                localHeadGroup.bringToFront();//将视图置于最上级
            } else {
                remoteHeadGroup.setVisibility(View.VISIBLE);
                remoteHeadGroup.bringToFront();//将视图置于最上级
            }
            return;
        }
        localVideoCanvas = callItem.startSelfVideo(config.getIntOr("RenderMode", 0));
        // A view can have only one parent, and addView would throw if the canvas view were still
        // attached to its old layout. That old layout is cleared entirely.
        if (localVideoCanvas.getVideoView().getParent() != null) {
            LogHelper.info("\u6709\u7236\u5bb9\u5668");
            ((ViewGroup) localVideoCanvas.getVideoView().getParent()).removeAllViews();
        }
        if (removeOther) {
            parent.removeAllViews();
        }
        // The view placed in remoteVideoLayout is put on top of the z-order so it draws over the
        // view in localVideoLayout. The other slot is explicitly reset, because the same canvas
        // view can move between slots.
        if (remoteVideoLayout == parent) {
            LogHelper.info("\u672c\u7aef\u89c6\u9891\u4f4d\u4e8e\u6700\u9876\u5c42");
            localVideoCanvas.getVideoView().setZOrderOnTop(true);
            localVideoCanvas.getVideoView().setZOrderMediaOverlay(true);
        } else {
            localVideoCanvas.getVideoView().setZOrderOnTop(false);
            localVideoCanvas.getVideoView().setZOrderMediaOverlay(false);
        }
        parent.addView(localVideoCanvas.getVideoView());
    }

    /**
     * Same placement as addLocalVideo, but for the other side's stream, and with no placeholder
     * branch. Callers only invoke it when the other side is uploading or when rebuilding the
     * views.
     */
    private void addRemoteVideo(final FrameLayout parent, PreferenceHelper config, boolean removeOther) {
        LogHelper.info("\u6dfb\u52a0\u8fdc\u7a0b\u89c6\u9891");
        remoteVideoCanvas = callItem.startOtherVideo(config.getIntOr("RenderMode", renderMode));
        if (remoteVideoCanvas.getVideoView().getParent() != null) {
            LogHelper.info("\u6709\u7236\u5bb9\u5668");
            ((ViewGroup) remoteVideoCanvas.getVideoView().getParent()).removeAllViews();
        }
        if (removeOther) {
            parent.removeAllViews();
        }
        if (remoteVideoLayout == parent) {
            LogHelper.info("\u8fdc\u7aef\u89c6\u9891\u4f4d\u4e8e\u6700\u9876\u5c42");
            remoteVideoCanvas.getVideoView().setZOrderOnTop(true);
            remoteVideoCanvas.getVideoView().setZOrderMediaOverlay(true);
        } else {
            remoteVideoCanvas.getVideoView().setZOrderOnTop(false);
            remoteVideoCanvas.getVideoView().setZOrderMediaOverlay(false);
        }
        parent.addView(remoteVideoCanvas.getVideoView());
    }

    /**
     *
     * @param isEnable 是否允许启用扬声器
     */
    private void setHandsFree(boolean isEnable) {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (isEnable) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(false);
            }
            CallUtils.setSpeakerphone(isEnable, getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An exact match against one device model string. A true result switches render mode and
     * stretches the local layout in initViews.
     */
    private boolean isSpecialModel() {
        String deviceModel = SystemUtils.getDeviceModel();
        if ("M2004J7AC".equals(deviceModel)) return true;
        return false;
    }

    //交换本地视频与远程视频的显示位置
    private void switchVideoViews(boolean removeOther) {
        localHeadGroup.setVisibility(View.GONE);
        remoteHeadGroup.setVisibility(View.GONE);
        PreferenceHelper config = PreferenceHelper.getDefault(getContext());
        if (removeOther) {
            addLocalVideo(remoteVideoLayout, config, true);
            addRemoteVideo(localVideoLayout, config, false);
        } else {
            addRemoteVideo(remoteVideoLayout, config, true);
            addLocalVideo(localVideoLayout, config, false);
        }
    }

    //超时结束通话
    private void startOverTimeTimer() {
        // Cancels any running timer first, so two timers never tick at once.
        if (overTimeTimer != null) {
            stopOverTimeTimer();
        }
        overTimeTimer = new Timer();
        // Ticks every 1000 ms with no initial delay, on the Timer's background thread. Each tick
        // posts its work to callTimeTips so the views are touched on the UI thread.
        overTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                callTimeTips.post(new Runnable() {
                    @Override
                    public void run() {
                        JcCallManager.getInstance().jcCall.getCallItems().size();
                        JCCallItem callItem = CallUtils.getActiveCallItem();
                        if (callItem != null) {
                            // 总时间更新计时器
                            callTimeTips.setText(CallUtils.getCallStateText(callItem));
                            // Elapsed time is the current epoch seconds minus
                            // getTalkingBeginTime(). With overTimeSeconds 300, a t from 270 to 299
                            // shows the over-time tip once (only while the tip is GONE), and t of
                            // 300 or more hangs up.
                            long t = System.currentTimeMillis() / 1000 - callItem.getTalkingBeginTime();
                            if (t >= overTimeSeconds) {
                                // Marked as a local hangup so onEvent takes the intendToLeave
                                // path.
                                hangUpRequested = true;
                                hangUpCall();
                            } else if (t >= overTimeSeconds - 30) {
                                if (callWaitingTips.getVisibility() == View.GONE) {
                                    callWaitingTips.setText(R.string.over_time_tip);
                                    callWaitingTips.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Nulling the field lets a later refreshCallState start a fresh timer.
     */
    private void stopOverTimeTimer() {
        if (overTimeTimer != null) {
            overTimeTimer.cancel();
            overTimeTimer = null;
        }
    }

    /**
     * 刷新手机通话状态：主要是 初始化数据，刷新静音禁音的状态/刷新视频的画面
     */
    private void refreshCallState() {
        PreferenceHelper config = PreferenceHelper.getDefault(this);
        int callNum = 0;
        int callState = 0;
        boolean enableVideo = false;
        // 当前通话状态已登陆 非登陆状态 callnum=0
        if (JcCallManager.getInstance().isLoggedIn()) {
            JcCallManager.getInstance().jcAccount.getState();
            callNum = JcCallManager.getInstance().jcCall.getCallItems().size();
            LogHelper.info("callNum = " + callNum);
            if (callNum > 0) {
                callItem = JcCallManager.getInstance().jcCall.getActiveCallItem();
                if (callItem.getDirection() == 0) {
                    callItem.getState();
                }
                callState = callItem.getState();
                enableVideo = callItem.getVideo();
            }
        }
        // The mute checkbox is synced from the call item only in state 3. onMuteCall relies on
        // this to reflect the toggle.
        if (callState == 3) {
            if (callItem.getMute()) {
                muteCheckBox.setChecked(true);
            } else {
                muteCheckBox.setChecked(false);
            }
            if (!callItem.getHeld()) {
                callItem.getHold();
            }
        }

        //通话切换后移除旧的视频画面
        if (currentCallItem != callItem) {
            if (localVideoCanvas != null) {//移除本地视频画面
                if (otherVideoShown && !videoSwapped) {
                    remoteVideoLayout.removeAllViews();
                } else {
                    localVideoLayout.removeAllViews();
                }

                localVideoCanvas = null;
            }
            if (remoteVideoCanvas != null) {//移除其他人的视频
                if (!videoSwapped) {
                    localVideoLayout.removeAllViews();
                } else {
                    remoteVideoLayout.removeAllViews();
                }

                remoteVideoCanvas = null;
            }
            currentCallItem = callItem;//切换电话
        }
        if (enableVideo) {//开启了视频影像
            //更新摄像头按钮状态
            if (callItem.getUploadVideoStreamSelf()) {
                closeCameraCheckBox.setChecked(true);
                closeCameraCheckBox.setText(R.string.act_video_chat_txt_close_camera);
            } else {
                closeCameraCheckBox.setChecked(false);
                closeCameraCheckBox.setText(R.string.act_video_chat_txt_open_camera);
            }
            //显示通话中远端视频画面
            if (callItem.getState() == 3) {
                // On the first appearance of remote video, any existing local view is moved into
                // remoteVideoLayout, then remote goes into localVideoLayout. If remote video
                // returns after having been shown, both views are rebuilt in the current swap
                // arrangement.
                if (remoteVideoCanvas == null && callItem.getUploadVideoStreamOther()) {
                    if (!otherVideoShown) {
                        boolean hasLocalVideoOld = (localVideoCanvas != null);
                        if (hasLocalVideoOld) {
                            addLocalVideo(remoteVideoLayout, config, true);
                        }
                        addRemoteVideo(localVideoLayout, config, false);
                        otherVideoShown = true;
                        remoteVideoLayout.setClickable(true);
                    } else {
                        switchVideoViews(!videoSwapped);
                    }

                } else if (remoteVideoCanvas != null && !callItem.getUploadVideoStreamOther()) {
                    callItem.stopOtherVideo();
                    if (otherVideoShown) {
                        if (!videoSwapped) {
                            localVideoLayout.removeAllViews();
                        } else {
                            remoteVideoLayout.removeAllViews();
                        }
                    }

                    remoteVideoCanvas = null;
                }
            }
            //本地视频画面管理
            if (localVideoCanvas == null && callItem.getUploadVideoStreamSelf()) {
                if (!otherVideoShown) {
                    LogHelper.info("\u6dfb\u52a0\u672c\u5730\u89c6\u98911");
                    addLocalVideo(localVideoLayout, config, false);
                } else {
                    LogHelper.info("\u6dfb\u52a0\u672c\u5730\u89c6\u98912");
                    switchVideoViews(!videoSwapped);
                }
            } else if (localVideoCanvas != null && !callItem.getUploadVideoStreamSelf()) {
                callItem.stopSelfVideo();
                if (otherVideoShown) {
                    if (!videoSwapped) {
                        remoteVideoLayout.removeAllViews();
                        remoteHeadGroup.setVisibility(View.VISIBLE);
                        remoteHeadGroup.bringToFront();
                    } else {
                        localVideoLayout.removeAllViews();
                        localHeadGroup.setVisibility(View.VISIBLE);
                        localHeadGroup.bringToFront();
                    }

                } else {
                    localVideoLayout.removeAllViews();
                }
                localVideoCanvas = null;
            }
        }

        // enableToOperate only touches controls that are still disabled, so calling it on every
        // refresh does not reset choices the user has made.
        if (otherVideoShown) {
            singleChatInfoContainer.setVisibility(View.INVISIBLE);
            enableToOperate();
        }

        // The timer starts on the first refresh that has a call, no timer and remote video shown.
        // On the dialing side this also stops the ring sound.
        if (callNum == 0 && overTimeTimer != null) {//无通话时停止计时器
            stopOverTimeTimer();
            callTimeTips.setText("");
        } else if (callNum > 0 && overTimeTimer == null && otherVideoShown) {
            //通话成功 隐藏等待提示 并停止播放
            callWaitingTips.setVisibility(View.GONE);
            callTimeTips.setVisibility(View.VISIBLE);
            if (isDialing) {
                MediaUtils.getInstance().stopAll();
            }
            startOverTimeTimer();
        }
    }

    /**
     * False means the default arrangement (remote in localVideoLayout); true means the two views
     * are swapped.
     */
    private boolean videoSwapped;

    //点击远程视频窗口时交换大小画面
    private void onRemoteVideoClick() {
        if (videoSwapped) {
            switchVideoViews(true);
            videoSwapped = false;
        } else {
            switchVideoViews(false);
            videoSwapped = true;
        }
    }

    @Override
    public ImageView getRemoteHeadImage() {
        return remoteHeadImage;
    }

    @Override
    public ImageView getLocalHeadImage() {
        return localHeadImage;
    }

    @Override
    public TextView getLocalUserName() {
        return localUserName;
    }

    private ImageView hangupButton;
    private AppCompatCheckBox closeCameraCheckBox;//关闭摄像头
    private AppCompatCheckBox handsfreeCheckBox;//扬声器
    private AppCompatCheckBox muteCheckBox;//静音

    /**
     * 允许去操作
     */
    public void enableToOperate() {
        if (!closeCameraCheckBox.isEnabled()) {//摄像头开关
            closeCameraCheckBox.setEnabled(true);
            closeCameraCheckBox.setChecked(true);
        }

        if (!muteCheckBox.isEnabled()) {//禁音选择
            muteCheckBox.setEnabled(true);
            muteCheckBox.setChecked(false);
        }
        if (!handsfreeCheckBox.isEnabled()) {//扬声器选择
            handsfreeCheckBox.setEnabled(true);
            handsfreeCheckBox.setChecked(true);
            setHandsFree(true);//这个是免提
        }

        if (!menuSwitch.isEnabled()) {//摄像头切换
            menuSwitch.setEnabled(true);
        }
    }

    @Override
    public VideoChatPresenter getAction() {
        return new VideoChatPresenter(this);
    }

    @Override
    public ImageView getIvAvatar() {
        return headImage;
    }

    @Override
    public TextView getTvNickName() {
        return nickNameTextView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_chat_jc;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if ("lanlerio.act.action.Dial".equals(intent.getAction())) {
            isDialing = true;
        }
        PreferenceHelper config = PreferenceHelper.getDefault(getContext());
        // For example, a threshold of 10 gives 600 seconds before the timer hangs up.
        overTimeSeconds = AppConfigHelper.getJfThreshold(config) * 60;
        menuSwitch = (AppCompatCheckBox) findViewById(R.id.menu_switch);
        callTimeTips = (TextView) findViewById(R.id.call_time_tips);
        hangupButton = (ImageView) findViewById(R.id.act_video_chat_iv_hangup);
        closeCameraCheckBox = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_close_camera);
        muteCheckBox = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_mute);
        handsfreeCheckBox = (AppCompatCheckBox) findViewById(R.id.act_video_chat_cb_handsfree);
        callWaitingTips = (TextView) findViewById(R.id.call_waiting_tips);
        nickNameTextView = findViewById(R.id.video_chat_act_single_chat_tv_baby_name);
        singleChatInfoContainer = findViewById(R.id.video_chat_act_single_chat_info_container);
        headImage = findViewById(R.id.video_chat_act_single_chat_iv_ic_head);
        localHeadImage = (ImageView) findViewById(R.id.local_iv_head_portrait);//本地头像
        remoteHeadImage = (ImageView) findViewById(R.id.remote_iv_head_portrait);//远程头像
        localUserName = (TextView) findViewById(R.id.local_tv_user_name);//本地用户名
        remoteUserName = (TextView) findViewById(R.id.remote_tv_user_name);//远程用户名
        localHeadGroup = (View) findViewById(R.id.local_head_group);//本地头像
        remoteHeadGroup = (View) findViewById(R.id.remote_head_group);//远程头像

        localVideoLayout = (FrameLayout) findViewById(R.id.flLocalVideo);
        remoteVideoLayout = (FrameLayout) findViewById(R.id.flRemoteVideo);
        remoteVideoLayout.setClickable(false);
        remoteVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoteVideoClick();
            }
        });

        //特定机型使用另一种渲染模式 并让本地视频窗口占满屏幕高度
        if (isSpecialModel()) {
            renderMode = 0;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localVideoLayout.getLayoutParams();
            layoutParams.height = DensityUtils.getScreenHeight(getContext());
            localVideoLayout.setLayoutParams(layoutParams);
        }
        //挂断按钮事件
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.info("\u70b9\u51fb\u6302\u65ad");
                // Sets hangUpRequested before ending the call, so CALL_REMOVE is treated as a
                // local hangup.
                hangUpRequested = true;
                hangUpCall();
            }
        });

        menuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        closeCameraCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLocalVideo();
            }
        });
        muteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMuteCall(v);
            }
        });
        handsfreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click arrives, so its checked state is
                // the wanted speakerphone state.
                boolean isCheck = ((CheckBox) v).isChecked();
                if (isCheck) {
                    setHandsFree(true);
                } else {
                    setHandsFree(false);
                }
            }
        });

        if (isDialing) {
            MediaUtils.getInstance().playCallSound();
        }
        refreshCallState();
    }

    /**
     * Asks for the upload state of the active call's own stream to change. This does nothing when
     * there is no active call.
     */
    public void toggleLocalVideo() {
        JCCallItem item = JcCallManager.getInstance().jcCall.getActiveCallItem();
        if (item != null) {
            JcCallManager.getInstance().jcCall.enableUploadVideoStream(item);
        }
    }

    /**
     * Delegates to the media device held by the JcCallManager singleton.
     */
    public void switchCamera() {
        JcCallManager cm = JcCallManager.getInstance();
        cm.jcMedia.switchCamera();
    }

    @Override
    public void onBackPressed() {
        hangUpCall();
        super.onBackPressed();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepScreenOn(this);
        if (isDialing) {
            Intent intent = getIntent();
            String roomId = intent.getStringExtra("lanlerio.io.RoomId");
            String ticket = getIntent().getStringExtra("lanlerio.jf.ticket");
            if (mAction != null) {
                mAction.onRoomNameReceived(roomId, ticket);
                mAction.setTimerCheckAnswer();
            }
        }
    }

    /**
     * 资源释放
     */
    @Override
    protected void onDestroy() {
        stopOverTimeTimer();
        super.onDestroy();
        if (callItem != null && localVideoCanvas != null) {
            callItem.stopSelfVideo();
            localVideoCanvas = null;
        }
        if (callItem != null && remoteVideoCanvas != null) {
            callItem.stopOtherVideo();
            remoteVideoCanvas = null;
        }
        localVideoLayout.removeAllViews();
        remoteVideoLayout.removeAllViews();
    }

    @Subscribe
    public void onEvent(CallEvent event) {
        LogHelper.info("jcevent:" + event.getType());
        if (event.getType() == CallEvent.CallEventType.CALL_REMOVE) {
            if (mAction != null) {
                if (hangUpRequested) {
                    mAction.intendToLeave();
                    if (!otherVideoShown)
                        mAction.notifyServerRoomNum(0);
                } else {
                    mAction.onCallEnded(otherVideoShown);
                }
            }
        } else if (event.getType() == CallEvent.CallEventType.CALL_UPDATE) {
            if (null == hangupButton) {
                return;
            }
            refreshCallState();
        }
    }

    /**
     * Passes a hold request for the active call to jcCall. Without an active call it does nothing.
     */
    public void onHoldCall(View view) {
        JCCallItem item = JcCallManager.getInstance().jcCall.getActiveCallItem();
        if (item != null) {
            JcCallManager.getInstance().jcCall.hold(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            hangUpRequested = true;
            this.hangUpCall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes a mute request for the active call to jcCall. The checkbox is later re-synced from
     * getMute in refreshCallState.
     */
    public void onMuteCall(View view) {
        JCCallItem item = JcCallManager.getInstance().jcCall.getActiveCallItem();
        if (item != null) {
            JcCallManager.getInstance().jcCall.mute(item);
        }
    }

    @Override
    public void onPhoneStateChange(int state) {
        LogHelper.info("\u624b\u673a\u72b6\u6001\u6539\u53d8\uff1a\u624b\u673a\u6b63\u5728\u62e8\u6253\u6216\u8005\u63a5\u542c\u7535\u8bdd");
        hangUpRequested = true;
        hangUpCall();
    }

    @Override
    public boolean isOtherVideoShown() {
        return otherVideoShown;
    }

    @Override
    public TextView getRemoteUserName() {
        return remoteUserName;
    }

    @Override
    public void showMsg(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    LinearLayout toastView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.act_video_chat_toast_view, null);
                    TextView tv = (TextView) toastView.findViewById(R.id.act_video_chat_toast_view_tv_msg);
                    tv.setText(message);
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    protected void registerJcEvent() {
        EventBus.getDefault().register(this);
        // Paired with the decrement in unRegisterJcEvent, so jcEventActCount counts registered screens.
        AQSHApplication.jcEventActCount++;
    }

    @Override
    protected void unRegisterJcEvent() {
        EventBus.getDefault().unregister(this);
        AQSHApplication.jcEventActCount--;
    }

    /***
     * 请求挂断
     */
    @Override
    public void requestHangUp() {
        hangUpRequested = true;
        hangUpCall();
    }

}
