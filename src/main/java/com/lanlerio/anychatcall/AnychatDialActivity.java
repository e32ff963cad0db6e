/*
 * Dial-side screen for a one-to-one video call with the current device: it binds the dial button,
 * keeps a room-check service running while the screen is started, and opens the call screen once a
 * room token arrives. A click handled by VideoChatDialPresenter builds a room id and reaches
 * notifyServer here. A later startVideoChat call is forwarded back to the presenter, which calls
 * onVideoCall(token) once an IMEI is cached for the device. Most other view getters return null or
 * constants, so callers must null-check them.
 */
package com.lanlerio.anychatcall;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.anychatcall.presenter.VideoChatDialPresenter;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.base.IDialChatAction;
import com.lanlerio.im.base.IDialChatView;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.sekyo.R;

/**
 * Route key under which the router library opens this screen.
 */
@Router("security/createAnyVideoChatRoom")
public class AnychatDialActivity extends VideoChatBaseActivity<IDialChatAction> implements IDialChatView {

    /**
     * Only view handed to the presenter; set in initViews, so getBtnDial returns null before
     * initViews has run.
     */
    private Button btnDial;

    /**
     * Room token from the latest onVideoCall, read by dialVideoChat.
     */
    private String roomId;

    @Override
    protected void initViews() {
        super.initViews();

        btnDial = (Button) findViewById(R.id.act_pre_video_chat_zxw_btn_dial);

        // The current device is dereferenced without a null check, so one must be selected before
        // this screen opens.
        Device currentDevice = getApp().getCurrentDevice();
        TextView tvTips = (TextView) findViewById(R.id.act_pre_video_chat_zxw_tv_tips);
        if (tvTips != null) {
            tvTips.setText(getString(R.string.act_dial_txt_contact_whit, currentDevice.nickname));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each onStart sends the start action to VideoRoomCheckService; the matching stop action
        // is sent from onDestroy.
        Intent i = new Intent(this, VideoRoomCheckService.class);
        i.setAction("action.room.check.start");
        startService(i);
    }

    /**
     * Called by the presenter once the IMEI for the current device is known; the token becomes the
     * room id of the outgoing call.
     */
    @Override
    public void onVideoCall(String token) {
        roomId = token;
        dialVideoChat();
    }

    private void dialVideoChat() {
        User user = getApp().getCurrentUser();
        String userId = user.loginname;
        // Device id for the call screen is the user's uniqueid with a "p_" prefix, e.g. uniqueid
        // 42 gives "p_42".
        String deviceId = "p_" + user.uniqueid;
        Intent answerIntent = new Intent(getContext(), AnyChatVideoChatActivity.class);
        answerIntent.setAction("lanlerio.act.action.Dial");
        answerIntent.putExtra("lanlerio.io.RoomId", roomId);
        answerIntent.putExtra("lanlerio.io.UserName", userId);
        answerIntent.putExtra("lanlerio.io.DeviceId", deviceId);
        // Room type "0" matches the single-chat type the presenter handles for chatType 0.
        answerIntent.putExtra("lanlerio.io.RoomType", "0");
        answerIntent.putExtra("lanlerio.io.deivce.id", getApp().getCurrentDevice().did);
        startActivity(answerIntent);
    }

    /**
     * Forwards to the presenter; if mAction is null the request is dropped.
     */
    @Override
    public void startVideoChat(int chatType, String roomId, String loginName) {
        if (mAction != null) {
            mAction.startVideoChat(chatType, roomId, loginName);
        }
    }

    @Override
    public void notifyServer(String roomId, int type, String loginName) {
        notifyServerToStartVideoChat(roomId, type, loginName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The stop action is sent only while the app is in the foreground; otherwise the service
        // is left running.
        if (NetworkUtils.isAppForeground(this)) {
            Intent i = new Intent(this, VideoRoomCheckService.class);
            i.setAction("action.room.check.stop");
            startService(i);
        }
    }

    /**
     * Supplies the presenter for the base class; each call builds a new instance.
     */
    @Override
    public IDialChatAction getAction() {
        return new VideoChatDialPresenter(this);
    }

    /**
     * Permission is always reported as granted, so the presenter never shows its permission dialog
     * from this screen.
     */
    @Override
    public boolean isPermissionDenied() {
        return false;
    }

    @Override
    public void requestPermissionByManual() {
    }

    @Override
    public TextView getTvSingleChat() {
        return null;
    }

    @Override
    public TextView getTvGroupChat() {
        return null;
    }

    @Override
    public LinearLayout getLlSingleChat() {
        return null;
    }

    @Override
    public LinearLayout getLlGroupChat() {
        return null;
    }

    @Override
    public Button getBtnDial() {
        return btnDial;
    }

    @Override
    public Button getBtnZxwDial() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_video_chat_zxw;
    }

    @Override
    public boolean isVideoActivity() {
        return false;
    }

    /**
     * Two-argument variant does nothing here; only onVideoCall(String) starts a call.
     */
    @Override
    public void onVideoCall(String roomId, String loginName) {
    }

    @Override
    public String getTitleString() {
        return getString(R.string.video_chat_title);
    }
}
