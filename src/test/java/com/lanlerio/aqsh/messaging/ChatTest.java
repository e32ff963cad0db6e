package com.lanlerio.aqsh.messaging;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.bus.BusEvent;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.dao.ChatMessageDao;
import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.service.ChatService;
import com.lanlerio.aqsh.ui.fun.chat.ChatActivity;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.ChatMessageFragment;
import com.lanlerio.aqsh.ui.fun.chat.contacts.ChatContactsFragment;
import com.lanlerio.aqsh.ui.fun.chat.familymember.FamilyGroupFragment;
import com.lanlerio.sekyo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen and the ChatService queue behind it. */
public class ChatTest extends MessagingTestBase {

    @Before
    public void audio() {
        // Clips play for 3 s as far as MediaPlayer can tell; the microphone is allowed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the chat from home as the app's route does, with ChatService running. */
    private FragmentActivity openChat(Activity home) {
        Routers.open(home, "SecurityGuard://device/chat");
        FragmentActivity chat = (FragmentActivity) next();
        assertTrue(chat instanceof ChatActivity);
        waitUntil("the chat page", () -> !chat.getSupportFragmentManager().getFragments().isEmpty());
        runServices(ChatService.class);
        return chat;
    }

    private static <T extends Fragment> T shown(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " shown");
    }

    private void sendText(FragmentActivity chat, String text) {
        CheckBox voice = chat.findViewById(R.id.chat_cb_type);
        if (voice.isChecked()) {
            voice.performClick();
        }
        ((EditText) chat.findViewById(R.id.chat_et_content)).setText(text);
        chat.findViewById(R.id.chat_btn_send).performClick();
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    /** Holds the record button while the microphone fills the clip for a while (0: not at all), then lets go. */
    private void recordVoice(FragmentActivity chat, long millis) throws Exception {
        CheckBox voice = chat.findViewById(R.id.chat_cb_type);
        if (!voice.isChecked()) {
            voice.performClick();
        }
        View record = chat.findViewById(R.id.chat_btn_record);
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        if (millis > 0) {
            waitUntil("the recording", () -> outputFile(chat) != null);
            try (FileOutputStream out = new FileOutputStream(outputFile(chat))) {
                out.write(new byte[4000]);
            }
            Thread.sleep(millis);
        }
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
    }

    /** The file the voice recorder writes (what the microphone fills). */
    private static File outputFile(FragmentActivity chat) {
        try {
            ChatMessageFragment f = shown(chat, ChatMessageFragment.class);
            Field recorder = ChatMessageFragment.class.getDeclaredField("voiceRecorder");
            recorder.setAccessible(true);
            Object r = recorder.get(f);
            Field out = r.getClass().getDeclaredField("outputFile");
            out.setAccessible(true);
            return (File) out.get(r);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger tap on a view inside the list's rows (the list's own touch handling sees it). */
    private static void tapChild(RecyclerView list, View child) {
        android.graphics.Rect r = new android.graphics.Rect(0, 0, child.getWidth(), child.getHeight());
        list.offsetDescendantRectToMyCoords(child, r);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    private List<ChatMessage> stored() {
        return new ChatMessageDao().queryMessages(1, DID, 1);
    }

    /** Tom's stored messages of this chat (0 the private chat). */
    private List<ChatMessage> stored(int chatFlag) {
        return new ChatMessageDao().queryMessages(1, "8800000002", chatFlag);
    }

    private static long count(List<String> texts, String text) {
        return texts.stream().filter(text::equals).count();
    }

    @Test
    public void withOneWatchTheChatSendsTextAndVoiceAndShowsWhatTheWatchSends() throws Exception {
        FragmentActivity chat = openChat(login());
        shown(chat, ChatMessageFragment.class);
        assertTrue(texts(chat).toString(), texts(chat).stream().anyMatch(t -> t.startsWith("Lily family group")));

        sendText(chat, "Dinner at six");
        waitUntil("the text order", () -> server.commands(DID).stream().anyMatch(c -> c.contains("com=D38") && c.contains("Dinner")));
        assertTrue(texts(chat).contains("Dinner at six"));

        recordVoice(chat, 1100);
        waitUntil("the voice upload", () -> server.table("TalkInfo").stream()
                .anyMatch(r -> "1".equals(r.get("file_type")) && "1".equals(r.get("user_id"))));
        waitUntil("the clip in the list", () -> count(texts(chat), "3''") == 1);

        // The watch answers with a clip: the poll finds it, ChatService downloads it, the list shows it unread.
        Thread.sleep(1000);
        server.watchMessage(DID, 1, 1, null, new byte[3000]);
        waitUntil("the watch's clip", () -> count(texts(chat), "3''") == 2);
        ChatMessage got = stored().stream().filter(m -> DID.equals(m.from)).findFirst().get();
        assertEquals(ChatMessage.FLAG.VOICE, got.flag);
        assertEquals(1, got.isUnRead);
        assertTrue(new File(got.content).length() == 3000);
    }

    @Test
    public void chatRulesTooLongFailedResendDeleteAndClearInTheFamilyGroup() throws Exception {
        FragmentActivity chat = openChat(login());

        sendText(chat, "1234567890123456789012345678901");
        assertEquals("At most 15 Chinese characters or 30 letters", lastToast());
        sendText(chat, "一二三四五六七八九十一二三四五六");
        assertEquals("At most 15 Chinese characters or 30 letters", lastToast());
        assertTrue(stored().isEmpty());

        // Sent while the watch is offline: the order fails; tapping the failed mark sends it again.
        server.setOnline(DID, false);
        sendText(chat, "Are you there");
        waitUntil("the failed mark", () -> stored().stream().anyMatch(m -> m.status == 2));
        server.setOnline(DID, true);
        RecyclerView list = chat.findViewById(R.id.swipe_target);
        waitUntil("the row", () -> list.findViewHolderForAdapterPosition(0) != null);
        tapChild(list, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reload));
        waitUntil("the resent order", () -> server.commands(DID).stream().filter(c -> c.contains("com=D38")).count() == 1
                && stored().get(0).status == 1);

        // Too short a clip (let go at once) is dropped.
        recordVoice(chat, 0);
        waitUntil("the short-clip tip", () -> "The recording is too short".equals(lastToast()));

        // The family group page clears the records.
        chat.findViewById(R.id.iv_right).performClick();
        waitUntil("the family group", () -> {
            try {
                return shown(chat, FamilyGroupFragment.class) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        chat.findViewById(R.id.btn_clear).performClick();
        waitUntil("the confirm dialog", () -> find(dialogRoot(chat), "Delete the whole chat history of the family group?") != null);
        tapDialogEnsure(chat);
        waitUntil("the records cleared", () -> stored().stream().allMatch(m -> m.status == 4));
    }

    @Test
    public void withTwoWatchesTheChatListsTheirChatsFirstAndThePrivateChatSendsEmojiAndPictures() throws Exception {
        server.addBinding(ACCOUNT, "8800000002", "Mom");
        Map<String, Object> tom = server.device("8800000002");
        tom.put("config", "WL:1_HR:1_BQ:1");
        FragmentActivity chat = openChat(login());
        shown(chat, ChatContactsFragment.class);
        List<String> rows = texts(chat);
        assertEquals(1, count(rows, "Lily"));
        assertEquals(2, count(rows, "Tom"));
        assertEquals(1, count(rows, "Private chat"));
        tap(chat, "Private chat");
        waitUntil("Tom's private chat", () -> texts(chat).contains("Tom"));
        shown(chat, ChatMessageFragment.class);
        runServices(ChatService.class); // the message page starts it
        // The private chat polls the newer service for Tom.
        sendText(chat, "Hi Tom");
        waitUntil("the message upload", () -> server.table("TalkInfo").stream()
                .anyMatch(r -> "Hi Tom".equals(r.get("message")) && "0".equals(r.get("flag"))));
        assertFalse(texts(chat).contains("Lily"));

        // Emoji mode (BQ:1): up to 50 characters instead of 30 GBK bytes; a panel emoji goes out as its
        // code and shows as its picture.
        sendText(chat, "123456789012345678901234567890123456789012345678901");
        assertEquals("At most 50 characters", lastToast());
        EditText input = chat.findViewById(R.id.chat_et_content);
        input.setText("See you at six at the school gate ");
        input.setSelection(input.length());
        chat.findViewById(R.id.chat_cb_emoji).performClick();
        RecyclerView emojis = chat.findViewById(R.id.recycler_emoji);
        waitUntil("the emoji panel", () -> emojis.findViewHolderForAdapterPosition(0) != null);
        emojis.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_emoji).performClick();
        assertEquals("See you at six at the school gate {Happy}", input.getText().toString());
        chat.findViewById(R.id.chat_btn_send).performClick();
        waitUntil("the emoji upload", () -> server.table("TalkInfo").stream()
                .anyMatch(r -> "See you at six at the school gate {KX}".equals(r.get("message"))));
        waitUntil("the emoji shown", () -> shownEmojis(chat.findViewById(R.id.swipe_target)).contains(R.drawable.chat_ic_emoji_kx));

        // A picture from the gallery, cropped and compressed, goes out as file type 2. (Only legacy models
        // show the picture button, and no model is one: the test taps the hidden button.)
        chat.findViewById(R.id.chat_btn_pick_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil("the picture upload", () -> server.table("TalkInfo").stream().anyMatch(r -> "2".equals(r.get("file_type"))
                && "0".equals(r.get("flag")) && Integer.parseInt(String.valueOf(r.get("size"))) > 0));
        waitUntil("the picture sent", () -> stored(0).stream().anyMatch(m -> m.flag == ChatMessage.FLAG.PICTURE && m.status == 1));
    }

    /** The drawables of the emoji the list's rows show. */
    private static List<Integer> shownEmojis(View v) {
        List<Integer> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned t = (android.text.Spanned) ((android.widget.TextView) v).getText();
            for (android.text.style.ImageSpan span : t.getSpans(0, t.length(), android.text.style.ImageSpan.class)) {
                out.add(shadowOf(span.getDrawable()).getCreatedFromResId());
            }
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(shownEmojis(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void aboveSixHundredMessagesChatServiceDropsTheOldestThreeHundred() throws Exception {
        openChat(login());
        File clip = new File(app.getCacheDir(), "oldest.amr");
        new FileOutputStream(clip).close();
        List<ChatMessage> all = new java.util.ArrayList<>();
        for (int i = 0; i < 601; i++) {
            ChatMessage m = new ChatMessage();
            m.message_id = 1000 + i;
            m.from = DID;
            m.to = "1";
            m.flag = i == 0 ? ChatMessage.FLAG.VOICE : ChatMessage.FLAG.TEXT;
            m.content = i == 0 ? clip.getPath() : "message " + i;
            m.status = 1;
            m.chatFlag = 1;
            m.date = new java.util.Date(1700000000000L + i * 1000L);
            all.add(m);
        }
        ChatMessageDao dao = new ChatMessageDao();
        dao.saveAll(all);
        RxBus.getInstance().post(new BusEvent((byte) 4, null)); // ChatService's clean-up event
        waitUntil("the clean-up", () -> dao.countByDid(DID) == 301);
        assertEquals("message 300", dao.queryByDid(DID, 1).get(0).content);
        assertFalse(clip.exists());
    }

    private static View dialogRoot(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                return ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return a.getWindow().getDecorView();
    }

    private static void tapDialogEnsure(FragmentActivity a) {
        View root = dialogRoot(a);
        View ensure = root.findViewById(R.id.btn_ok);
        if (ensure == null) {
            ensure = root.findViewById(android.R.id.button1);
        }
        ensure.performClick();
    }
}
