/*
 * Runs the incoming-call screen, where the user answers or rejects a call. initViews reads the
 * room id, room type and device id from the launching intent and wires the two buttons. Answering
 * starts a room join through CallUtils, and the outcome comes back later as a ConferenceJoinEvent
 * on EventBus. On success the screen hands the room over to the one-to-one or the group chat
 * screen and closes; on failure it ends the call. A CancelCallEvent from RxBus closes the screen
 * when the other side gives up.
 */
package com.lanlerio.jccall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.event.CancelCallEvent;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.action.VideoChatAction;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.event.ConferenceJoinEvent;
import com.lanlerio.jccall.view.CallAnswerView;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.net.subscriber.DefaultErrorSubscriber;
import rx.functions.Action1;

public class JcZXVideoChatAnswerActivity extends VideoChatBaseActivity<VideoChatAction> implements  CallAnswerView,View.OnClickListener {
    
    
    private String userName;
    private String roomId;
    /**
     * The value "0" selects the one-to-one path in both endCall and onEvent; any other value,
     * including a missing extra (null), takes the group path.
     */
    private String roomType;
    private ImageView ivHandUp;
    private ImageView ivHandOff;
    private ImageView ivAnswerAvatar;
    private TextView tvNickname;
    private TextView tvTips;
    private String deviceId;


    /**
     * Reached through CallAnswerView and handled the same way as pressing the hang-off button.
     */
    @Override
    public void onHangUp() {
        endCall();
    }

    /**
     * 结束视频通话
     */
    private void endCall() {
        // Only one-to-one rooms send a rejection. Group rooms just clear the talking flag and
        // close.
        if ("0".equals(roomType)) {
            //挂机
            mAction.rejectCall();
        }
        VideoConfig.getInstance().setOnTalking(false, "");
        finish();
    }

    @Override
    public TextView getNicknameView() {
        return tvNickname;
    }

    @Override
    public VideoChatAction getAction() {
        return new VideoChatAction(this);
    }

    @Override
    public String getDeviceDid() {
        return deviceId;
    }

    @Override
    public ImageView getIvAvatar() {
        return ivAnswerAvatar;
    }

    @Override
    public TextView getTvTips() {
        return tvTips;
    }

    /**
     * getStringExtra yields null for any extra the sender left out, so each of these fields may be
     * null.
     */
    @Override
    protected void initViews() {
        super.initViews();
        LogHelper.info("菊风登录状态：" + AQSHApplication.jfChecked);
        Intent intent = getIntent();
        userName = intent.getStringExtra("lanlerio.io.UserName");
        roomId = intent.getStringExtra("lanlerio.io.RoomId");
        roomType = intent.getStringExtra("lanlerio.io.RoomType");
        // This key is reused verbatim when onEvent forwards the device id, so both spellings must
        // stay identical.
        deviceId = intent.getStringExtra("lanlerio.io.deivce.id");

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
                endCall();
                break;
            case R.id.act_video_chat_iv_hand_up:
                LogHelper.info("执行接听动作");
                // A kicked account ignores the answer press without any message.
                if (AccountHelper.isKicked()) {
                    return;
                }
                // When the call-service login is not confirmed, a fresh login is started and the
                // user is told connecting failed. They must press answer again once it succeeds.
                if (!AQSHApplication.jfChecked) {
                    CallUtils.login(AQSHApplication.getInstance().getCurrentUser());
                    showShortMessage(R.string.video_chat_connecting_fail);
                    return;
                }
                if (!TextUtils.isEmpty(roomId)) {
                    // Each '@' and '.' becomes '_' before joining, e.g. "a.b@c" becomes "a_b_c". A
                    // false return leads to leaveRoom. A true return only means the join started;
                    // ConferenceJoinEvent reports the real result.
                    if(!CallUtils.joinRoom(roomId.replaceAll("@","_").replaceAll("\\.", "_"), getApp().getCurrentUser().loginname)){
                        CallUtils.leaveRoom();
                    }
                } else {
                    showShortToast("roomid is null");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isFinishing guard stops a late cancel from showing the toast or finishing a second
        // time while the screen is already closing.
        registerSubscription("RYCancelCallEvent", RxBus.getInstance().ofType(CancelCallEvent.class).subscribe(new Action1<CancelCallEvent>() {
            @Override
            public void call(CancelCallEvent cancelCallEvent) {
                LogHelper.info("cancleTaking 对方已挂断");
                if (!isFinishing()) {

                    //重置在吧状态
                    VideoConfig.getInstance().setOnTalking(false, "");
                    showShortMessage(R.string.act_video_chat_txt_answer_off);
                    finish();
                }
            }
        }, new DefaultErrorSubscriber()));
    }


    /**
     * Back is swallowed, so the call can only leave this screen through the two buttons or a
     * cancel event.
     */
    @Override
    public void onBackPressed() {
        //do Nothing
    }

    @Override
    protected void registerJcEvent() {
        // Kept paired with unRegisterJcEvent so jcEventActCount returns to its previous count.
        EventBus.getDefault().register(this);
        AQSHApplication.jcEventActCount++;
    }

    /**
     * Only CONFERENCE_JOIN is acted on; every other event type is only logged.
     */
    @Subscribe
    public void onEvent(CallEvent event) {
        LogHelper.info("jcevent:" + event.getType());
        if (event.getType() == CallEvent.CallEventType.CONFERENCE_JOIN) {
            ConferenceJoinEvent conferenceJoinEvent = (ConferenceJoinEvent) event;
            if (!conferenceJoinEvent.joinSuccess) {
                showShortToast("add failed");
                endCall();
            } else {
                // The forwarded room id is the raw field value, not the underscore form passed to
                // joinRoom. The user name comes from the current user's loginname.
                String roomId = this.roomId;
                User currentUser = getApp().getCurrentUser();
                // The Device object only carries the device id into the extra.
                Device device = new Device();
                device.did = deviceId;
                Intent intent;
                if ("0".equals(roomType)) {
                    intent = new Intent(getContext(), JcZXVideoChatActivity.class);
                } else {
                    intent = new Intent(getContext(), JcZXVideoGroupChatActivity.class);
                }
                String username = currentUser.loginname;
                intent.putExtra("lanlerio.io.RoomId", roomId);
                intent.putExtra("lanlerio.io.UserName", username);
                intent.putExtra("lanlerio.io.deivce.id", device.did);

                startActivity(intent);
                // Finishing right after startActivity keeps the answer screen out of the back
                // stack.
                finish();
            }
        }
       
    }

    /**
     * Undoes registerJcEvent by unregistering from EventBus and decrementing the shared activity
     * count.
     */
    @Override
    protected void unRegisterJcEvent() {
        EventBus.getDefault().unregister(this);
        AQSHApplication.jcEventActCount--;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_chat_answer_layout;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }
}
