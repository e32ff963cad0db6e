/*
 * Runs the pre-call dial screen, tying the DialChatPresenter from getAction to the JcCallManager
 * singleton. initViews binds the views and then either configures the call SDK or silently ends a
 * leftover call. onVideoCall places an outgoing video call, and EventBus CallEvents decide which
 * screen opens next: a CALL_ADD opens JcVideoChatActivity when isAnswering is set, or the answer
 * screen otherwise, and a CONFERENCE_JOIN opens the single or group chat screen. registerJcEvent
 * and unRegisterJcEvent must be called in pairs because both also change a global counter.
 */
package com.lanlerio.jccall;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.advert.ActivityStack;
import com.lanlerio.im.base.IDialChatAction;
import com.lanlerio.im.base.IDialChatView;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.jccall.action.DialChatPresenter;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.event.ConferenceJoinEvent;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Router("jf/dial")
public class JcDialActivity
        extends VideoChatBaseActivity<IDialChatAction>
        implements IDialChatView {

    /**
     * Set when an outgoing call starts and cleared on resume or when call() fails; it tells
     * onEvent whether a CALL_ADD is our own call or an incoming one.
     */
    private boolean isAnswering;
    /**
     * Starts as "video", is replaced by the presenter's value in onVideoCall, and is forwarded to
     * JcVideoChatActivity.
     */
    private String ticket = "video";
    /**
     * Stored by onVideoCall and read only by openVideoChat.
     */
    private String roomId;

    private LinearLayout llGroupChat;

    private LinearLayout llSingleChat;

    private TextView tvGroupChat;

    private TextView tvSingleChat;

    /**
     * Looked up in initViews; findViewById yields null if the chosen layout has no view with that
     * id.
     */
    private Button btnZxwDial;

    // Hangs up a call that is still active; without one the other party is busy
    private void endActiveCall(boolean showNotice) {
        // Null when no call is active, which is taken to mean the other side is the busy one.
        JCCallItem callItem = JcCallManager.getInstance().call.getActiveCallItem();
        if (callItem != null) {
            LogHelper.info("菊风挂断还没结束的通话");
            // initViews passes false so a leftover call is cleared without a message.
            if (showNotice)
                showShortMessage("call fail");
            JcCallManager.getInstance().call.term(callItem, 0, "term");
        } else {
            if (showNotice)
                showShortMessage("The other party is currently on a call, please try calling again later");
        }
    }

    private static void initJcCall() {
        LogHelper.info("菊风初始化");
        // On failure jfEnabled stays false, so the next initViews tries to initialize again.
        if (!JcCallManager.getInstance().initialize(AQSHApplication.getInstance()))
            return;

        JcCallManager.getInstance().mediaDevice.defaultSpeakerOn = true;
        JcCallManager.getInstance().mediaDevice.setCameraProperty(640, 360, 30);
        JcCallManager.getInstance().mediaDevice.setScreenCaptureProperty(640, 640, 10);
        JcCallManager.getInstance().mediaDevice.setVideoAngle(0);
        JcCallManager.getInstance().client.setDisplayName("");
        // The SDK is set to hold one call item at a time.
        JcCallManager.getInstance().call.maxCallNum = 1;
        JcCallManager.getInstance().call.termWhenNetDisconnected = true;
        JcCallManager.getInstance().call.updateMediaConfig(CallUtils.createMediaConfig(AQSHApplication.getInstance()));
        JcCallManager.getInstance().mediaChannel.volumeChangeNotify = false;
        // Set last so it is true only after initialize has succeeded and every setting above is
        // applied.
        AQSHApplication.jfEnabled = true;
    }

    private void openVideoChat() {
        int count = 0;
        // The count stays 0 while the SDK is uninitialized, so no call list is read and nothing
        // opens.
        if(JcCallManager.getInstance().isInitialized())
            count = JcCallManager.getInstance().call.getCallItems().size();
        if (count > 0) {
            Intent intent = new Intent(getContext(), JcVideoChatActivity.class);
            intent.setAction("lanlerio.act.action.Dial");
            intent.putExtra("lanlerio.io.RoomId", roomId);
            intent.putExtra("lanlerio.jf.ticket", ticket);
            intent.putExtra("lanlerio.io.deivce.id", getApp().getCurrentDevice().did);
            startActivity(intent);
        }
    }

    @Override
    public Button getBtnDial() {
        return null;
    }

    @Override
    public Button getBtnZxwDial() {
        return btnZxwDial;
    }

    @Override
    public int getLayoutId() {
        Device device = getApp().getCurrentDevice();
        // The RyType3 layout is the one that holds btnZxwDial and the tips text.
        if(DeviceFeatureChecks.isRyType3(device))
            return R.layout.activity_pre_video_chat_zxw;
        else
            return R.layout.activity_pre_video_chat;
    }

    @Override
    public LinearLayout getLlGroupChat() {
        return llGroupChat;
    }

    @Override
    public LinearLayout getLlSingleChat() {
        return llSingleChat;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.video_chat_title);
    }

    @Override
    public TextView getTvGroupChat() {
        return tvGroupChat;
    }

    @Override
    public TextView getTvSingleChat() {
        return tvSingleChat;
    }

    @Override
    public boolean isPermissionDenied() {
        return isPermissionDenied;
    }

    @Override
    public void notifyServer(String uid, int type, String room) {
        notifyServerToStartVideoChat(uid, type, room);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogHelper.info("菊风登录状态：" + AQSHApplication.jfChecked);
        LogHelper.info("是否有菊风功能：" + AQSHApplication.getInstance().hasJfAccess());
        // Reset on every resume, so coming back from a call screen allows a new dial.
        isAnswering = false;
    }

    @Override
    public void onVideoCall(String name) {

    }

    @Subscribe
    public void onEvent(CallEvent event) {
        LogHelper.info("jcevent:" + event.getType());
        // While isAnswering is set the added item is the call we placed, so the chat screen opens;
        // otherwise it is an incoming call and the answer screen is shown.
        if (event.getType() == CallEvent.CallEventType.CALL_ADD) {
            if (isAnswering) {
                openVideoChat();
            } else {
                LogHelper.info("收到拨打");

                JCCallItem item = JcCallManager.getInstance().call.getActiveCallItem();
                if (item != null) {
                    String ticket = item.getTicket();
                    LogHelper.info("菊风ticket:" + ticket);
                    CallUtils.showAnswerScreen(getContext(), false, ticket, null);
                }
            }
        } else if(event.getType() == CallEvent.CallEventType.CONFERENCE_JOIN) {
            ((DialChatPresenter)mAction).canClick = true;
            // If the top screen is already a video screen, a second one is not opened.
            Activity activity = ActivityStack.getActivityStack().peek();
            if(activity instanceof BaseActivity) {
                if (((BaseActivity) activity).isVideoActivity()) {
                    LogHelper.info("正在通话界面");
                    return;
                }
            }

            // Relies on every CONFERENCE_JOIN event being a ConferenceJoinEvent.
            ConferenceJoinEvent event1 = (ConferenceJoinEvent)event;

            if(!event1.joinSuccess) {
                showShortToast("add failed");
            } else {
                Intent intent;
                String room, nm;
                User user1 = getApp().getCurrentUser();
                Device device1 = getApp().getCurrentDevice();
                // The presenter's chat mode picks both the target screen and the room id: single
                // chat uses the device plus the user, group chat uses the device alone.
                if(((DialChatPresenter)mAction).isSingleChat()) {
                    intent = new Intent(getContext(), JcZXVideoChatActivity.class);
                    room = AccountHelper.getSingleChatRoomId(device1, user1);
                } else {
                    intent = new Intent(getContext(), JcZXVideoGroupChatActivity.class);
                    room = AccountHelper.getGroupChatRoomId(device1);
                }
                nm = user1.loginname;

                intent.setAction("lanlerio.act.action.Dial");
                intent.putExtra("lanlerio.io.RoomId", room);
                intent.putExtra("lanlerio.io.UserName", nm);
                intent.putExtra("lanlerio.io.deivce.id", device1.did);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onVideoCall(String roomId, String userId) {
        // Blocks a second dial while one is being set up.
        if (isAnswering) {
            LogHelper.info("已经启动接听界面");
            return;
        }
        this.roomId = roomId;
        isAnswering = true;
        this.ticket = mAction.getTicket();
        // On a null ticket the method returns with isAnswering still true, so later dials are
        // ignored until onResume resets the flag.
        if (this.ticket == null) {
            LogHelper.info("ticket is null");
            return;
        }
        // If call() returns false, the flag is cleared and endActiveCall shows "call fail" when a
        // call item exists, or the busy message when none does.
        if (!JcCallManager.getInstance().call.call(userId, true, new JCCall.CallParam("video", this.ticket))) {
            isAnswering = false;
            endActiveCall(true);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        llGroupChat = findViewById(R.id.dial_act_ll_group_chat);
        llSingleChat = findViewById(R.id.dial_act_ll_single_chat);
        tvGroupChat = findViewById(R.id.dial_act_tv_group_chat);
        tvSingleChat = findViewById(R.id.dial_act_tv_single_chat);
        btnZxwDial = findViewById(R.id.act_pre_video_chat_zxw_btn_dial);
        Device device = getApp().getCurrentDevice();
        TextView tvTips = findViewById(R.id.act_pre_video_chat_zxw_tv_tips);
        // Null on the layout that has no tips view.
        if(tvTips != null) {
            tvTips.setText(getString(R.string.act_dial_txt_contact_whit, device.nickname));
        }

        // When the SDK is not yet configured, initialization runs; otherwise RyType3 devices end
        // any call left open without a message.
        if(!AQSHApplication.jfEnabled) {
            LogHelper.info("菊风初始化失败");
            initJcCall();
        } else if(DeviceFeatureChecks.isRyType3(device)) {
            endActiveCall(false);
        }
    }

    @Override
    protected void registerJcEvent() {
        EventBus.getDefault().register(this);
        // jcEventActCount counts registered screens, so every register must be paired with one
        // unRegisterJcEvent.
        AQSHApplication.jcEventActCount++;
    }

    @Override
    public void requestPermissionByManual() {
        // The manual request simply runs the base class's permission request.
        super.requestPermission();
    }

    @Override
    protected void unRegisterJcEvent() {
        EventBus.getDefault().unregister(this);
        // Undoes the registration and the count from registerJcEvent.
        AQSHApplication.jcEventActCount--;
    }

    @Override
    public boolean isVideoActivity() {
        // Returning false keeps the ActivityStack check in onEvent from treating this screen as a
        // call screen.
        return false;
    }

    @Override
    public IDialChatAction getAction() {
        // Builds a new DialChatPresenter bound to this view each time it is called.
        return new DialChatPresenter(this);
    }

    @Override
    public void startVideoChat(int contactId, String deviceId, String imei) {
        // Guards against mAction being null before forwarding to the presenter.
        if(mAction != null) {
            mAction.startVideoChat(contactId, deviceId, imei);
        }
    }
}
