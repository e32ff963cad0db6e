package com.lanlerio.aqsh.messaging;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanlerio.aqsh.activity.NotifyActivity;
import com.lanlerio.aqsh.main.MainActivity;
import com.lanlerio.aqsh.ui.fun.chat.ChatActivity;
import com.lanlerio.push.activity.HuaMiPushActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pushes from the server over the broker, their notifications, and what a tap opens. */
public class PushTest extends MessagingTestBase {

    /** Taps the notification: its intent reaches the running home screen (onNewIntent), which opens the next screen. */
    private Activity tap(Activity home, Notification n) throws PendingIntent.CanceledException {
        n.contentIntent.send();
        Intent tapped = nextIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertTrue("the tap goes to the running home screen",
                (tapped.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, tapped);
        return next();
    }

    @Test
    public void afterLoginTheAppBindsPushAndAWatchMessageShowsAsANotification() {
        login();
        waitUntil("the push bind", () -> !server.table("PushBind").isEmpty());
        Map<String, Object> bind = server.table("PushBind").get(0);
        assertEquals(ACCOUNT, bind.get("userId"));
        assertEquals("mqtt", bind.get("pushType"));
        connectPush();

        server.watchMessage(DID, 1, 3, "Come and get me", null);
        Notification n = waitForNotification("Lily: new message");
        assertEquals("Sekyo", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void aTappedPushOpensTheScreenOfItsType() throws Exception {
        Activity home = login();
        connectPush();

        server.watchMessage(DID, 1, 3, "Hello", null);
        Activity chat = tap(home, waitForNotification("Lily: new message"));
        assertTrue(chat instanceof ChatActivity);

        // A type the app routes to a screen by name: the payment result opens the member records.
        server.push("user/1", "{\"type\":41,\"did\":\"" + DID + "\"}");
        Notification n = waitForNotification("Message from Lily");
        n.contentIntent.send();
        Intent tapped = nextIntent();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, tapped);
        Intent opened = nextIntent();
        assertTrue(opened.getComponent().getClassName(), opened.getComponent().getClassName().endsWith("MemberRecorderActivity"));

        // A phone maker's push channel opens its landing screen with the push as "data".
        Intent vendor = new Intent(app, HuaMiPushActivity.class)
                .putExtra("data", "{\"messageList\":[{\"title\":\"Notice\",\"body\":\"{\\\"type\\\":4,\\\"noticeInfo\\\":\\\"Sports day\\\"}\"}]}");
        Activity landing = start(HuaMiPushActivity.class, vendor);
        Intent toHome = nextIntent();
        assertTrue(landing.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, toHome);
        assertTrue(texts(next()).contains("Sports day"));
    }

    @Test
    public void aNoticeOpensTheNoticeScreenWithItsText() throws Exception {
        Activity home = login();
        connectPush();

        server.push("all", "{\"type\":4,\"noticeInfo\":\"School is closed on Friday\"}");
        Activity notice = tap(home, waitForNotification("Notice"));
        assertTrue(notice instanceof NotifyActivity);
        assertTrue(texts(notice).toString(), texts(notice).contains("School is closed on Friday"));
    }
}
