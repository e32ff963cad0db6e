package com.lanlerio.aqsh.video;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.lanlerio.anychatcall.AnyChatAnswerActivity;
import com.lanlerio.anychatcall.AnyChatVideoChatActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.im.VideoChatTaskProcessor;
import com.lanlerio.im.activities.VideoChatAnswerActivity;
import com.lanlerio.jccall.JcVideoChatAnswerActivity;
import com.lanlerio.jccall.JcZXVideoChatActivity;
import com.lanlerio.jccall.JcZXVideoChatAnswerActivity;
import com.lanlerio.sekyo.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call pushes (VideoChatTaskProcessor) and the AnyChat answer screen. */
public class VideoPushTest extends VideoTestBase {

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static String room() {
        return DID + "_" + AQSHApplication.getInstance().getCurrentUser().loginname;
    }

    /** The watch opened a one-to-one room on the server (what ry_findDidRoomCountInfo reads). */
    private Map<String, Object> watchOpensRoom(String startTime) {
        Map<String, Object> row = new HashMap<>();
        row.put("did", DID);
        row.put("count", 1);
        row.put("type", "0");
        row.put("room_num", room());
        row.put("start_time", startTime);
        return server.insert("DidRoomCountInfo", row);
    }

    /** A push as the push service hands it on (broadcast to ChatReceiver), delivered at once. */
    private void push(int type, String time) {
        String body = "{\"type\":" + type + ",\"did\":\"" + DID + "\",\"time\":\"" + time + "\",\"room_num\":\"" + room() + "\"}";
        String notify = "{\"messageList\":[{\"title\":\"Video call\",\"body\":" + new com.google.gson.Gson().toJson(body) + "}]}";
        app.sendBroadcast(new Intent(NotifyReceiver.NotifyService.getNewMessageAction())
                .putExtra(NotifyReceiver.NotifyService.getDataExtraKey(), notify));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Notification callNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(VideoChatTaskProcessor.VIDEO_CHAT_NOTIFY_ID);
    }

    /** Job 6 + job 5 (AnyChat): a fresh call push rings; answering is refused, the media service knowing no licence. */
    @Test
    public void aFreshCallPushRingsAndAnsweringIsRefused() {
        loginWithCallKind(4);
        watchOpensRoom(String.valueOf(System.currentTimeMillis()));
        push(38, time(System.currentTimeMillis()));
        Activity ring = next();
        assertTrue(ring instanceof AnyChatAnswerActivity);
        assertTrue(server.calls().contains("ry_findDidRoomCountInfo"));
        assertEquals(room(), ring.getIntent().getStringExtra("lanlerio.io.RoomId"));

        AnyChatCoreSDK.peerEnterRoom(room(), 9, "Lily");
        ring.findViewById(R.id.act_video_chat_iv_hand_up).performClick();
        Activity call = next();
        assertTrue(call instanceof AnyChatVideoChatActivity);
        assertTrue(ring.isFinishing());
        String refused = app.getString(R.string.video_chat_txt_connect_exception);
        waitUntil("the refusal", () -> refused.equals(lastToast()) || texts(call).contains(refused));
        waitUntil("the call closed", call::isFinishing);
        assertEquals(1, AnyChatCoreSDK.roomMembers(room()).size());
    }

    /** Job 5 (RongCloud): the call push rings the RongCloud screen; declining sends the hang-up order. */
    @Test
    public void aRongCloudCallPushRingsAndIsDeclined() {
        runActionService();
        loginWithCallKind(1);
        watchOpensRoom(String.valueOf(System.currentTimeMillis()));
        push(38, time(System.currentTimeMillis()));
        Activity ring = next();
        assertTrue(ring instanceof VideoChatAnswerActivity);
        assertTrue(server.calls().contains("ry_voiptoken"));
        ring.findViewById(R.id.act_video_chat_iv_hand_off).performClick();
        waitUntil("the ringing screen closed", ring::isFinishing);
        waitUntil("the hang-up order", () -> !commands().isEmpty());
    }

    /** Job 5 (Juphoon conference): the watch's call push rings; reject closes, answer joins its room. */
    @Test
    public void aConferenceCallPushRingsRejectClosesAnswerJoins() throws Exception {
        loginWithCallKind(5);
        logIn(openRoute("jf/dial"), R.id.dial_act_ll_single_chat);
        watchOpensRoom("1");
        push(38, time(System.currentTimeMillis()));
        Activity ring = next();
        assertTrue(ring instanceof JcZXVideoChatAnswerActivity);
        ring.findViewById(R.id.act_video_chat_iv_hand_off).performClick();
        waitUntil("the ringing screen closed", ring::isFinishing);
        waitUntil("the hang-up order", () -> !commands().isEmpty());

        destroyFinished();
        watchOpensRoom("2");
        push(38, time(System.currentTimeMillis()));
        Activity ring2 = next();
        assertTrue(ring2 instanceof JcZXVideoChatAnswerActivity);
        ring2.findViewById(R.id.act_video_chat_iv_hand_up).performClick();
        Activity call = next();
        assertTrue(call instanceof JcZXVideoChatActivity);
        assertTrue(ring2.isFinishing());
        TextView timer = call.findViewById(R.id.call_time_tips);
        waitUntil("the watch's video and the timer", () -> timer.getText().toString().startsWith("00:0"));
        call.findViewById(R.id.act_video_chat_iv_hangup).performClick();
        waitUntil("the call screen closed", call::isFinishing);
    }

    /** Job 5 (Juphoon by IMEI): a call push with a ticket that nobody answers ends after 60 s with the hang-up order. */
    @Test
    public void anUnansweredTicketCallPushEndsAfterAMinute() throws Exception {
        loginWithCallKind(3);
        logIn(openRoute("jf/dial"), R.id.act_pre_video_chat_zxw_btn_dial);
        watchOpensRoom(String.valueOf(System.currentTimeMillis())).put("ticket", DID + "_unanswered");
        push(38, time(System.currentTimeMillis()));
        Activity ring = next();
        assertTrue(ring instanceof JcVideoChatAnswerActivity);
        assertEquals(DID + "_unanswered", ring.getIntent().getStringExtra("lanlerio.jf.ticket"));
        Thread.sleep(60000);
        waitUntil("the ringing ended", ring::isFinishing);
        waitUntil("the hang-up order", () -> !commands().isEmpty());
    }

    @After
    public void watchLeaves() {
        AnyChatCoreSDK.peerLeaveRoom(DID + "_" + ACCOUNT, 9);
    }

    private void dropStartedActivities() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own start-up requests
        }
    }

    /** Job 6 rules: an old push is a missed call; cancel ends the ringing, reject ends a dialled call. */
    @Test
    public void oldPushIsAMissedCallAndCancelAndRejectEndTheCall() {
        loginWithCallKind(4);
        dropStartedActivities();
        push(38, time(System.currentTimeMillis() - 10 * 60 * 1000));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(server.calls().contains("ry_findDidRoomCountInfo"));
        String text = String.valueOf(callNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.endsWith(app.getString(R.string.notify_someone_call_tips)));

        Map<String, Object> watchRoom = watchOpensRoom(String.valueOf(System.currentTimeMillis()));
        push(38, time(System.currentTimeMillis()));
        Activity ring = next();
        assertTrue(ring instanceof AnyChatAnswerActivity);
        watchRoom.put("count", 0);
        push(39, time(System.currentTimeMillis()));
        waitUntil("the ringing ended", ring::isFinishing);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.act_video_chat_txt_reject)));

        Activity dial = openRoute("security/createAnyVideoChatRoom");
        dial.findViewById(R.id.act_pre_video_chat_zxw_btn_dial).performClick();
        Activity call = next();
        ShadowToast.reset();
        push(40, time(System.currentTimeMillis()));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.act_video_chat_txt_reject)));
        waitUntil("the call ended", call::isFinishing);
    }
}
