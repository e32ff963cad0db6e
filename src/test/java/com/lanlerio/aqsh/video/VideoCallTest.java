package com.lanlerio.aqsh.video;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.anychatcall.AnyChatVideoChatActivity;
import com.lanlerio.anychatcall.AnychatDialActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.VideoJhRecordDao;
import com.lanlerio.aqsh.data.entity.VideoJhRecordEntry;
import com.lanlerio.aqsh.ui.fun.videojh.VideoJhActivity;
import com.lanlerio.aqsh.ui.fun.videojh.jf.VideoJhZXActivity;
import com.lanlerio.jccall.JcDialActivity;
import com.lanlerio.jccall.JcVideoChatActivity;
import com.lanlerio.jccall.JcVideoChatAnswerActivity;
import com.lanlerio.jccall.JcZXVideoChatActivity;
import com.lanlerio.jccall.JcZXVideoGroupChatActivity;
import com.lanlerio.sekyo.R;
import com.zenrimex.cloud.JCCall;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Video monitoring and the video calls, each run from the home page. */
public class VideoCallTest extends VideoTestBase {

    private long userId() {
        return AQSHApplication.getInstance().getCurrentUser().getUserId();
    }

    /** Job 1 and the monitoring screen of job 4: records, delete, OK -> Juphoon conference, record saved. */
    @Test
    public void monitoringListDeletesARecordAndOkOpensTheWatchsVideo() {
        loginWithCallKind(5);
        VideoJhRecordEntry old = new VideoJhRecordEntry();
        old.userid = userId();
        old.did = DID;
        old.startTime = "2020-01-02 03:04:05";
        old.recordTime = 65;
        new VideoJhRecordDao().save(old);

        Activity jh = openFromMenu(R.string.video_jh);
        assertTrue(jh instanceof VideoJhActivity);
        RecyclerView list = jh.findViewById(R.id.rv_video_jh);
        View row = rowAt(list, 0);
        assertEquals("01:05", ((TextView) row.findViewById(R.id.tv_video_jh_time)).getText().toString());
        assertEquals("2020-01-02 03:04:05", ((TextView) row.findViewById(R.id.tv_video_jh_date)).getText().toString());
        row.findViewById(R.id.btn_delete).performClick();
        waitUntil("the empty list", () -> jh.findViewById(R.id.tv_video_jh_empty).getVisibility() == View.VISIBLE);
        assertTrue(new VideoJhRecordDao().findRecords(userId(), DID).isEmpty());

        jh.findViewById(R.id.btn_ok).performClick();
        Activity call = next();
        assertTrue(call instanceof VideoJhZXActivity);
        assertTrue(commands().toString(), commands().get(0).contains("com=D50"));
        TextView timer = call.findViewById(R.id.call_time_tips);
        waitUntil("the talk timer", () -> timer.getText().toString().matches("00:0[1-9]"));
        call.findViewById(R.id.act_video_chat_iv_hangup).performClick();
        waitUntil("the call screen closed", call::isFinishing);
        assertEquals(1, new VideoJhRecordDao().findRecords(userId(), DID).size());
    }

    /** Job 2 (single chat) and job 4 (conference 1:1): ry_startVcall, then the room with the watch's video. */
    @Test
    public void dialSingleChatJoinsTheRoomAndShowsTheWatch() {
        loginWithCallKind(5);
        com.zenrimex.cloud.JCMediaChannel.peerJoinDelayMs = -1;
        Activity dial = openRoute("jf/dial");
        assertTrue(dial instanceof JcDialActivity);
        loggedInThenTap(dial, R.id.dial_act_ll_single_chat);
        Activity call = next();
        assertTrue(call instanceof JcZXVideoChatActivity);
        watchJoins();
        assertEquals("0", String.valueOf(server.table("Vcall").get(0).get("type")));
        TextView timer = call.findViewById(R.id.call_time_tips);
        waitUntil("the talk timer", () -> timer.getText().toString().startsWith("00:0"));
        // the watch turns its video off and on, each seen when the user toggles the camera: the new stream's view is shown
        String room = com.lanlerio.jccall.call.JcCallManager.getInstance().mediaChannel.getChannelId();
        com.zenrimex.cloud.JCMediaChannel.peerVideo(room, DID, false);
        call.findViewById(R.id.act_video_chat_cb_close_camera).performClick();
        waitUntil("the watch's video off", () -> ReflectionHelpers.getField(call, "remoteCanvas") == null);
        com.zenrimex.cloud.JCMediaChannel.peerVideo(room, DID, true);
        call.findViewById(R.id.act_video_chat_cb_close_camera).performClick();
        waitUntil("the watch's new video shown", () -> {
            com.zenrimex.cloud.JCMediaDeviceVideoCanvas remote = ReflectionHelpers.getField(call, "remoteCanvas");
            return remote != null && remote.getVideoView().getParent() != null;
        });
        call.findViewById(R.id.act_video_chat_iv_hangup).performClick();
        waitUntil("the call screen closed", call::isFinishing);
    }

    /** Job 4 (group): ry_startVcall type 1, the group screen, a tile per watch that joins, the room count kept on leaving. */
    @Test
    public void groupChatShowsATileForEachWatch() {
        loginWithCallKind(5);
        com.zenrimex.cloud.JCMediaChannel.peerJoinDelayMs = -1;
        Activity dial = openRoute("jf/dial");
        loggedInThenTap(dial, R.id.dial_act_ll_group_chat);
        Activity call = next();
        assertTrue(call instanceof JcZXVideoGroupChatActivity);
        assertEquals("1", String.valueOf(server.table("Vcall").get(0).get("type")));
        watchJoins();
        String room = com.lanlerio.jccall.call.JcCallManager.getInstance().mediaChannel.getChannelId();
        com.zenrimex.cloud.JCMediaChannel.peerJoin(room, "W2", "Tom", true);
        android.view.ViewGroup tiles = call.findViewById(R.id.act_video_chat_video_container);
        waitUntil("a tile per watch", () -> texts(call).containsAll(java.util.Arrays.asList("Lily", "Tom"))
                && tiles.getChildCount() == 3);
        TextView timer = call.findViewById(R.id.call_time);
        waitUntil("the talk timer", () -> timer.getText().toString().startsWith("00:0"));
        call.findViewById(R.id.act_video_group_chat_iv_hangup).performClick();
        waitUntil("the group screen closed", call::isFinishing);
        java.util.Map<String, Object> kept = server.table("DidRoomCountInfo").get(0);
        assertEquals(room + " 1", kept.get("room_num") + " " + kept.get("type"));
        // the count is read while the phone leaves: with or without itself
        assertTrue(Integer.parseInt(String.valueOf(kept.get("count"))) >= 2);
    }

    /** Job 2 (look at him) and job 3: the IMEI call, its controls, the warning and hang-up at the configured 2 minutes. */
    @Test
    public void lookAtHimCallsTheWatchByImei() throws Exception {
        server.user(ACCOUNT).put("app_config", "jfdcthscxz-2");
        loginWithCallKind(3);
        Activity dial = openRoute("jf/dial");
        loggedInThenTap(dial, R.id.act_pre_video_chat_zxw_btn_dial);
        Activity call = next();
        assertTrue(call instanceof JcVideoChatActivity);
        waitUntil("the watch answered", () -> call.findViewById(R.id.act_video_chat_cb_mute).isEnabled());
        call.findViewById(R.id.act_video_chat_cb_mute).performClick();
        call.findViewById(R.id.act_video_chat_cb_handsfree).performClick();
        call.findViewById(R.id.act_video_chat_cb_close_camera).performClick();
        assertTrue(server.calls().contains("ry_findDidImeiInfo"));
        TextView tip = call.findViewById(R.id.call_waiting_tips);
        TextView timer = call.findViewById(R.id.call_time_tips);
        waitUntil("the talk timer", () -> timer.getText().toString().matches("00:0[0-9]"));
        talkedFor(95);
        waitUntil("the time-limit warning", () -> app.getString(R.string.over_time_tip).equals(tip.getText().toString())
                && tip.getVisibility() == View.VISIBLE);
        assertTrue(!call.isFinishing());
        talkedFor(120);
        waitUntil("the call hung up at the limit", call::isFinishing);
    }

    /** Job 5: the watch calls; the ringing screen rejects. */
    @Test
    public void anIncomingWatchCallRingsAndIsAnswered() {
        Activity ring = ringingWatchCall(DID + "_1");
        ring.findViewById(R.id.act_video_chat_iv_hand_off).performClick();
        waitUntil("the ringing screen closed", ring::isFinishing);
    }

    /** Job 5: answering the watch's call calls it back with its ticket and opens the talking screen. */
    @Test
    public void answeringAnIncomingWatchCallOpensTheTalk() {
        Activity ring = ringingWatchCall(DID + "_answer");
        ring.findViewById(R.id.act_video_chat_iv_hand_up).performClick();
        assertTrue(next() instanceof JcVideoChatActivity);
        assertTrue(ring.isFinishing());
    }

    /** Logs in to the Juphoon service from the dial screen; the watch then calls with this ticket. */
    private Activity ringingWatchCall(String ticket) {
        loginWithCallKind(3);
        logIn(openRoute("jf/dial"), R.id.act_pre_video_chat_zxw_btn_dial);
        JCCall.peerCall("860000000000001", ticket, true);
        Activity ring = next();
        assertTrue(ring instanceof JcVideoChatAnswerActivity);
        return ring;
    }

    /** Job 7: the AnyChat dial; the media service knows no licence, so the call ends with the tip. */
    @Test
    public void anyChatCallEndsWithTheLicenceRefused() {
        loginWithCallKind(4);
        Activity dial = openRoute("security/createAnyVideoChatRoom");
        assertTrue(dial instanceof AnychatDialActivity);
        dial.findViewById(R.id.act_pre_video_chat_zxw_btn_dial).performClick();
        Activity call = next();
        assertTrue(call instanceof AnyChatVideoChatActivity);
        String refused = app.getString(R.string.video_chat_txt_connect_exception);
        waitUntil("the refusal", () -> refused.equals(lastToast()) || texts(call).contains(refused));
        waitUntil("the call screen closed", call::isFinishing);
        assertTrue(server.calls().contains("ry_startVcall"));
    }

    /** Jobs 1 and 2, rules: ry_startVcall 2 offline / 3 busy, and the monitoring order's "in call". */
    @Test
    public void dialTellsOfflineAndBusyAndMonitoringTellsInCall() {
        loginWithCallKind(4);
        Activity dial = openRoute("security/createAnyVideoChatRoom");
        server.setOnline(DID, false);
        dial.findViewById(R.id.act_pre_video_chat_zxw_btn_dial).performClick();
        waitToast(R.string.device_out_of_line);

        server.setOnline(DID, true);
        java.util.Map<String, Object> room = new java.util.HashMap<>();
        room.put("did", DID);
        room.put("count", 1);
        room.put("type", "0");
        server.insert("DidRoomCountInfo", room);
        dial.findViewById(R.id.act_pre_video_chat_zxw_btn_dial).performClick();
        waitToast(R.string.act_video_chat_device_busy_tip);
        assertEquals(0, server.table("Vcall").size());

        Activity jh = openFromMenu(R.string.video_jh);
        jh.findViewById(R.id.btn_ok).performClick();
        waitToast(R.string.in_call);
        assertTrue(commands().get(0).contains("com=D50"));
    }

    /** The call SDK's talk began this many seconds ago (the stand-in's call item; the screen reads its clock against it). */
    private static void talkedFor(long seconds) throws Exception {
        com.zenrimex.cloud.JCCallItem item = com.lanlerio.jccall.call.CallUtils.getActiveCallItem();
        java.lang.reflect.Field begin = com.zenrimex.cloud.JCCallItem.class.getDeclaredField("talkingBeginTime");
        begin.setAccessible(true);
        begin.setLong(item, System.currentTimeMillis() / 1000 - seconds);
    }
}
