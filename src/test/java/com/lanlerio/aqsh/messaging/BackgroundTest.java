package com.lanlerio.aqsh.messaging;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.common.service.CollectionService;
import com.lanlerio.aqsh.service.ActionService;
import com.lanlerio.aqsh.ui.fun.authority.authorModel.AccountApplyTipFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background sync service and the keep-alive service. */
public class BackgroundTest extends MessagingTestBase {

    @Test
    public void anApprovedCoGuardianRequestRefreshesTheWatchesAndTheAppReportsThePhone() {
        Activity home = login();
        connectPush(ActionService.class);
        assertEquals(1, AQSHApplication.getInstance().getDeviceList().size());

        // The admin of Tom's watch approves this account: the server pushes the answer (type 12).
        server.addBinding(ACCOUNT, "8800000002", "Mom");
        server.push("user/1", "{\"type\":12,\"status\":2,\"did\":\"8800000002\"}");
        // The app is in front: its in-app receiver takes the push (no notification), tells the answer and reloads.
        assertTrue(shownDialog((FragmentActivity) home) instanceof AccountApplyTipFragment);
        assertTrue(notifications().isEmpty());
        waitUntil("the refreshed watch list", () -> AQSHApplication.getInstance().getDeviceList().size() == 2);
        waitUntil("Tom's baby info", () -> new BabyInfoDao().findByDid("8800000002") != null);

        // The first screen opened since login reports the phone (once a day).
        Routers.open(home, "SecurityGuard://device/alarmInfo");
        next();
        waitUntil("the phone report", () -> !server.table("PhoneInfo").isEmpty());
        assertEquals("1", String.valueOf(server.table("PhoneInfo").get(0).get("user_id")));
    }

    @Test
    public void afterBootOrWithTheScreenTheKeepAliveServiceRunsInTheForeground() {
        shadowOf(app).clearStartedServices();
        // Switching the screen on starts it (the app listens while its process lives) ...
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(CollectionService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        shadowOf(app).clearStartedServices();
        // ... and so does the phone's start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        runServices(CollectionService.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ShadowService s = shadowOf(service(CollectionService.class));
        assertTrue(s.isLastForegroundNotificationAttached());
        Notification n = s.getLastForegroundNotification();
        assertNotNull(n);
        assertEquals("\"Sekyo\" is running", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(101, s.getLastForegroundNotificationId());
    }
}
