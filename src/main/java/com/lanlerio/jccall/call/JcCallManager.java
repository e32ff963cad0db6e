package com.lanlerio.jccall.call;

import android.content.Context;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.jccall.event.AccountStatusEvent;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.event.CallMessageEvent;
import com.lanlerio.jccall.event.ConferenceJoinEvent;
import com.lanlerio.jccall.event.ConferenceMessageEvent;
import com.lanlerio.jccall.event.ConferenceQueryEvent;
import com.lanlerio.jccall.event.ConferenceStopEvent;
import com.lanlerio.jccall.event.LoginEvent;
import com.lanlerio.util.log.LogHelper;
import com.zenrimex.cloud.JCAccount;
import com.zenrimex.cloud.JCAccountCallback;
import com.zenrimex.cloud.JCAccountItem;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelCallback;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaChannelQueryInfo;
import com.zenrimex.cloud.JCMediaDevice;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Holds the call SDK's modules (client, one-to-one calls, media device, conference channel, account)
 * for the whole app and turns every SDK callback into a CallEvent on EventBus. The screens read the
 * modules through the public fields; several fields name the same module, as the screens call them.
 */
public class JcCallManager implements JCClientCallback, JCCallCallback, JCMediaChannelCallback, JCAccountCallback {

    private static final String APP_KEY = "YOUR_JC_APP_KEY";

    private static JcCallManager instance;

    /** The login client (also named account and jcAccount). */
    public JCClient client;
    public JCClient account;
    public JCClient jcAccount;
    /** One-to-one calls (also named jcCall, callConfig and callUtils). */
    public JCCall call;
    public JCCall jcCall;
    public JCCall callConfig;
    public JCCall callUtils;
    /** Camera and speaker (also named engine and jcMedia). */
    public JCMediaDevice mediaDevice;
    public JCMediaDevice engine;
    public JCMediaDevice jcMedia;
    /** The conference room (also named channel and settings). */
    public JCMediaChannel mediaChannel;
    public JCMediaChannel channel;
    public JCMediaChannel settings;
    /** This phone in the room joined last (also named selfUser); null out of a room. */
    public JCMediaChannelParticipant selfParticipant;
    public JCMediaChannelParticipant selfUser;
    /** Contacts and user statuses. */
    public JCAccount userAccount;

    public static synchronized JcCallManager getInstance() {
        if (instance == null) {
            instance = new JcCallManager();
        }
        return instance;
    }

    /**
     * Creates the modules once; false (and nothing kept) when the client cannot be created, so the
     * caller tries again later.
     */
    public boolean init(Context context) {
        if (isInitialized()) {
            return true;
        }
        JCClient newClient = JCClient.create(context, APP_KEY, this);
        if (newClient.getState() == JCClient.STATE_NOT_INIT) {
            LogHelper.error("菊风初始化失败");
            return false;
        }
        client = account = jcAccount = newClient;
        mediaDevice = engine = jcMedia = JCMediaDevice.create(client);
        mediaChannel = channel = settings = JCMediaChannel.create(client, mediaDevice, this);
        call = jcCall = callConfig = callUtils = JCCall.create(client, mediaDevice, this);
        userAccount = JCAccount.create(this);
        return true;
    }

    public boolean initialize(Context context) {
        return init(context);
    }

    public boolean isInitialized() {
        return client != null && client.getState() != JCClient.STATE_NOT_INIT;
    }

    public boolean isLoggedIn() {
        return isInitialized() && client.getState() == JCClient.STATE_LOGINED;
    }

    /** Logged in and joining, in or leaving a room. */
    public boolean isInConference() {
        return isLoggedIn() && mediaChannel.getState() != JCMediaChannel.STATE_IDLE;
    }

    private void post(CallEvent event) {
        EventBus.getDefault().post(event);
    }

    private void setSelf(JCMediaChannelParticipant participant) {
        selfParticipant = selfUser = participant;
    }

    // ---- client

    @Override
    public void onLogin(boolean result, int reason) {
        LogHelper.info("菊风登录结果：" + result + " " + reason);
        AQSHApplication.jcCallEnabled = result;
        post(new LoginEvent(result, reason));
    }

    @Override
    public void onLogout(int reason) {
        LogHelper.info("菊风登出：" + reason);
        AQSHApplication.jcCallEnabled = false;
        setSelf(null);
        post(new CallEvent(CallEvent.CallEventType.LOGOUT));
    }

    // ---- one-to-one calls

    @Override
    public void onCallItemAdd(JCCallItem item) {
        post(new CallEvent(CallEvent.CallEventType.CALL_ADD));
    }

    @Override
    public void onCallItemRemove(JCCallItem item, int reason, String description) {
        LogHelper.info("菊风通话结束：" + reason + " " + description);
        post(new CallEvent(CallEvent.CallEventType.CALL_REMOVE));
    }

    @Override
    public void onCallItemUpdate(JCCallItem item) {
        post(new CallEvent(CallEvent.CallEventType.CALL_UPDATE));
    }

    @Override
    public void onMessageReceive(String type, String content, JCCallItem item) {
        post(new CallMessageEvent(item.getUserId(), content, item));
    }

    // ---- conference room

    @Override
    public void onJoin(boolean result, int reason, String channelId) {
        setSelf(result ? mediaChannel.getSelfParticipant() : null);
        post(new ConferenceJoinEvent(result, reason, channelId));
    }

    @Override
    public void onLeave(int reason, String channelId) {
        setSelf(null);
        post(new CallEvent(CallEvent.CallEventType.CONFERENCE_LEAVE));
    }

    @Override
    public void onStop(boolean result, int reason) {
        post(new ConferenceStopEvent(result, reason));
    }

    @Override
    public void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo) {
        post(new ConferenceQueryEvent(reason, result, operationId, queryInfo));
    }

    @Override
    public void onParticipantJoin(JCMediaChannelParticipant participant) {
        post(new CallEvent(CallEvent.CallEventType.CONFERENCE_PARTP_JOIN));
    }

    @Override
    public void onParticipantLeft(JCMediaChannelParticipant participant) {
        post(new CallEvent(CallEvent.CallEventType.CONFERENCE_PARTP_LEAVE));
    }

    @Override
    public void onParticipantUpdate(JCMediaChannelParticipant participant) {
        CallEvent event = new CallEvent(CallEvent.CallEventType.CONFERENCE_PARTP_UPDATE);
        event.participantId = participant.getUserId();
        event.videoEnabled = participant.isVideo();
        post(event);
    }

    @Override
    public void onMediaChannelPropertyChange() {
        post(new CallEvent(CallEvent.CallEventType.CONFERENCE_PROP_CHANGE));
    }

    @Override
    public void onMessageReceive(String type, String content, String fromUserId) {
        post(new ConferenceMessageEvent(mediaChannel.getChannelId(), fromUserId, content));
    }

    // ---- account

    @Override
    public void onQueryUserStatusResult(int operationId, boolean result, List<JCAccountItem> accountItems) {
        post(new AccountStatusEvent(result, accountItems));
    }
}
