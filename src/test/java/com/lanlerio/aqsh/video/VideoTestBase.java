package com.lanlerio.aqsh.video;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.command.WatchTestBase;
import com.lanlerio.jccall.call.JcCallManager;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCMediaChannel;

import org.junit.After;

import java.util.ArrayList;

/**
 * Helpers of the issue-11 tests: the watch's call kind (its RY switch), screens opened by route,
 * and the call SDK stand-ins (process-wide) put back after each test.
 */
public abstract class VideoTestBase extends WatchTestBase {

    /** Logs in with the watch set to this call kind (1/2 RongCloud, 3 Juphoon by IMEI, 4 AnyChat, 5 Juphoon room). */
    protected Activity loginWithCallKind(int ry) {
        server.device(DID).put("config", "RY:" + ry);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        home = login();
        return home;
    }

    /** Opens a route from the home page as the app's own links do. */
    protected Activity openRoute(String route) {
        while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own start-up requests
        }
        Routers.open(home, "SecurityGuard://" + route);
        return next();
    }

    /** Lays the list out and returns the row at this position. */
    protected static View rowAt(RecyclerView list, int position) {
        waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitUntil("row " + position + " laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the dial button as a user would: while the call service is not logged in a tap only
     * retries the login; once it is, one tap places the call.
     */
    protected static void loggedInThenTap(Activity dial, int id) {
        logIn(dial, id);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        dial.findViewById(id).performClick();
    }

    /** Taps the dial button while the call service is not logged in (each tap retries the login). */
    protected static void logIn(Activity dial, int id) {
        waitUntil("the call service logged in", () -> {
            if (!AQSHApplication.jfChecked) {
                dial.findViewById(id).performClick();
            }
            return AQSHApplication.jfChecked;
        });
    }

    /** Destroys the screens that have finished, as the system soon does (a finishing call screen still tops the stack). */
    @SuppressWarnings("unchecked")
    protected void destroyFinished() throws Exception {
        java.lang.reflect.Field f = com.lanlerio.aqsh.AppTestBase.class.getDeclaredField("controllers");
        f.setAccessible(true);
        for (org.robolectric.android.controller.ActivityController<?> c
                : (java.util.List<org.robolectric.android.controller.ActivityController<?>>) f.get(this)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** The watch answers the call push: it joins the room the phone is in, with its video. */
    protected static void watchJoins() {
        waitUntil("the phone in the room", () -> JcCallManager.getInstance().isInConference());
        JCMediaChannel.peerJoin(JcCallManager.getInstance().mediaChannel.getChannelId(), DID, "Lily", true);
    }

    @After
    public void endCalls() {
        JCCall.peerAnswerDelayMs = 1500;
        JCMediaChannel.peerJoinDelayMs = 1500;
        JcCallManager m = JcCallManager.getInstance();
        if (m.isInitialized()) {
            for (JCCallItem item : new ArrayList<>(m.call.getCallItems())) {
                m.call.term(item, 0, "test end");
            }
            m.mediaChannel.leave();
            m.client.logout();
        }
        AQSHApplication.jfEnabled = false;
        AQSHApplication.jfChecked = false;
        com.lanlerio.im.utils.VideoConfig.getInstance().setOnTalking(false, "");
        waitUntil("the SDK idle", () -> true);
    }
}
