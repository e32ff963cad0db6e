/*
 * Runs the incoming video call screen: it shows the caller's avatar, nickname and tips through the
 * CallAnswerView getters and offers answer and hang-off buttons. Answering takes one of two paths.
 * With a non-empty ticket from the intent it goes through the presenter. Otherwise it places a
 * call back to the active call item's user. Call events from EventBus drive what happens next:
 * CALL_REMOVE closes the screen, and CALL_UPDATE after answering moves to JcVideoChatActivity. An
 * RxBus cancel event closes the screen only on the ticket path while no call item is active.
 */
package com.lanlerio.jccall;

import app.common.net.subscriber.DefaultErrorSubscriber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.lanlerio.aqsh.event.CancelCallEvent;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.action.VideoChatPresenter2;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.view.CallAnswerView;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class JcVideoChatAnswerActivity extends VideoChatBaseActivity<VideoChatPresenter2> implements CallAnswerView, View.OnClickListener {

    /**
     * Set by the back key and by hangUpCall when it ends a call item; onCallRemoved reads it to
     * close without the "answer off" message.
     */
    private boolean hungUp;
    /**
     * Set once by answerCall and never cleared; it blocks a second answer and lets CALL_UPDATE
     * open the chat screen only after answering.
     */
    private boolean answered;
    /**
     * A non-empty value selects the presenter path in answerCall, handOffCall and the cancel
     * handler; TextUtils.isEmpty treats a missing (null) extra the same as "".
     */
    private String ticket;

    private ImageView ivAnswerAvatar;
    private ImageView ivHandOff;
    private ImageView ivHandUp;
    private TextView tvNickname;
    private TextView tvTips;

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_chat_answer_layout;
    }

    @Override
    public String getPlaceholderText() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        LogHelper.info("菊风登录状态：" + AQSHApplication.jfChecked);

        ticket = getIntent().getStringExtra("lanlerio.jf.ticket");

        ivAnswerAvatar = (ImageView) findViewById(R.id.act_video_chat_iv_answer_avatar);
        ivHandOff = (ImageView) findViewById(R.id.act_video_chat_iv_hand_off);
        ivHandUp = (ImageView) findViewById(R.id.act_video_chat_iv_hand_up);
        tvNickname = (TextView) findViewById(R.id.act_video_chat_tv_nickname);
        tvTips = (TextView) findViewById(R.id.act_video_chat_tv_tips);
        ivHandUp.setOnClickListener(this);
        ivHandOff.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_video_chat_iv_hand_off:
                LogHelper.info("执行挂断动作");
                handOffCall();
                break;
            case R.id.act_video_chat_iv_hand_up:
                LogHelper.info("执行接听动作");
                answerCall();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the "RYCancelCallEvent" key; any error goes to DefaultErrorSubscriber.
        registerSubscription("RYCancelCallEvent", RxBus.getInstance()
                .ofType(CancelCallEvent.class).subscribe(new Action1<CancelCallEvent>() {
                    @Override
                    public void call(CancelCallEvent cancelCallEvent) {
                        LogHelper.info("cancleTaking 对方已挂断");
                        // Skipped once the screen is finishing, so a late cancel neither toasts
                        // nor finishes twice.
                        if (isFinishing()){
                            return;
                        }
                        // Acts only on the ticket path with no active call item; otherwise the
                        // call item's own removal (CALL_REMOVE) closes the screen.
                        if (!TextUtils.isEmpty(ticket) && JcCallManager.getInstance().jcCall.getActiveCallItem() == null) {
                            VideoConfig.getInstance().setOnTalking(false, "");
                            showShortMessage(R.string.act_video_chat_txt_answer_off);
                            closeSelf();
                        }
                    }
                }, new DefaultErrorSubscriber()));
    }

    @Subscribe
    public void onEvent(CallEvent callEvent) {
        LogHelper.info("jcevent:" + callEvent.getType());
        if (callEvent.getType() == CallEvent.CallEventType.CALL_REMOVE) {
            onCallRemoved();
        } else if (callEvent.getType() == CallEvent.CallEventType.CALL_UPDATE && answered) {
            goToVideoChat();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and treated as a hang-up; hungUp is set first so a following
        // CALL_REMOVE closes silently.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hungUp = true;
            handOffCall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void registerJcEvent() {
        EventBus.getDefault().register(this);
        // jcEventActCount is raised here and lowered in unRegisterJcEvent, so the two must stay paired.
        AQSHApplication.jcEventActCount++;
    }

    @Override
    protected void unRegisterJcEvent() {
        EventBus.getDefault().unregister(this);
        AQSHApplication.jcEventActCount--;
    }

    private void onCallRemoved() {
        VideoConfig.getInstance().setOnTalking(false, "");
        if (!hungUp) {
            showShortMessage(R.string.act_video_chat_txt_answer_off);
        }
        closeSelf();
    }

    private void handOffCall() {
        // Does nothing while no presenter exists. On the ticket path with no active call item, the
        // screen closes and the presenter rejects; in every other case only presenter.handOff
        // runs, and this method does not finish the screen.
        if (mAction != null) {
            if (!TextUtils.isEmpty(ticket)) {
                if (JcCallManager.getInstance().jcCall.getActiveCallItem() == null) {
                    LogHelper.info("菊风未接通挂断");
                    VideoConfig.getInstance().setOnTalking(false, "");
                    closeSelf();
                    mAction.rejectCall();
                    return;
                }
                mAction.handOff();
            } else {
                mAction.handOff();
            }
        }
    }

    private void closeSelf() {
        finish();
    }

    private void goToVideoChat() {
        // Counts 0 when not logged in, so getCallItems is not queried; for example, logged in with
        // one call item gives 1, which opens the chat screen with the device id and finishes this
        // one.
        int activeNum = JcCallManager.getInstance().isLoggedIn() ? JcCallManager.getInstance().jcCall.getCallItems().size() : 0;
        if (activeNum > 0) {
            Intent intent = new Intent(this, JcVideoChatActivity.class);
            intent.putExtra("lanlerio.io.deivce.id", mAction.getDeviceDid());
            startActivity(intent);
            closeSelf();
        }
    }

    @Override
    public void hangUpCall() {
        // With an active item, the call is terminated with reason 0 and hungUp set; the talking
        // flag is cleared on both branches.
        JCCallItem item = JcCallManager.getInstance().jcCall.getActiveCallItem();
        if (item != null) {
            hungUp = true;
            JcCallManager.getInstance().jcCall.term(item, 0, "term");
        } else {
            // No call item to end (the ticket path before answering): reject and close as
            // handOffCall does, on the main thread (the no-answer timer calls from its own).
            runOnUiThread(() -> {
                closeSelf();
                mAction.rejectCall();
            });
        }
        VideoConfig.getInstance().setOnTalking(false, "");
    }

    @Override
    public TextView getNicknameView() {
        return tvNickname;
    }

    @Override
    public VideoChatPresenter2 getAction() {
        // Builds a new presenter on each call, bound to this view.
        return new VideoChatPresenter2(this);
    }

    public void answerCall() {
        // A repeated tap only logs, so a call is answered or placed at most once per screen.
        if (answered) {
            LogHelper.info("已经接听");
            return;
        }
        answered = true;
        if (!TextUtils.isEmpty(ticket)) {
            mAction.callVideo(ticket);
        } else {
            JCCallItem item = JcCallManager.getInstance().jcCall.getActiveCallItem();
            if (item != null) {
                LogHelper.info("菊风ticket:" + item.getTicket() + ",userid=" + item.getUserId());
                // Without a ticket, calls back to the active item's user and passes that item's
                // ticket in a "video" CallParam; if no item is active, nothing is sent, yet
                // answered stays true.
                JcCallManager.getInstance().jcCall.call(item.getUserId(), true, new JCCall.CallParam("video", item.getTicket()));
            }
        }
    }

    @Override
    public ImageView getIvAvatar() {
        return ivAnswerAvatar;
    }

    @Override
    public TextView getTvTips() {
        return tvTips;
    }

}
