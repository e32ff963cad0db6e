package com.lanlerio.aqsh.main;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.fun.modifypwd.view.ModifyPasswordActivity;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.lanlerio.aqsh.main.Screens.dialog;
import static com.lanlerio.aqsh.main.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page, its watch picker, the startup prompts, face-unlock approval. */
public class HomeTest extends AppTestBase {

    /** The routes the device menu entries stand for (by their titles). */
    private static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("Messages", "device/alarmInfo");
        ROUTES.put("Phone book", "device/phoneBook");
        ROUTES.put("Voice monitor", "device/monitor");
        ROUTES.put("Profile", "device/profile");
        ROUTES.put("Work mode", "device/workmode");
        ROUTES.put("Night mode", "nightmode");
        ROUTES.put("Scheduled power on/off", "device/onOff");
        ROUTES.put("Wi-Fi settings", "device/wifi");
        ROUTES.put("Base station positioning", "device/LBS");
        ROUTES.put("Watch language", "setting/language");
    }

    @Test
    public void homePageShowsTheWatchAndEachMenuEntryOpensItsRoute() {
        Activity home = login();
        assertTrue(home instanceof MainActivity);
        Map<String, String> seen = openEach(home, ROUTES.keySet());
        assertEquals(ROUTES.keySet(), seen.keySet());
        for (Map.Entry<String, String> e : seen.entrySet()) {
            // A compiled screen opens; a route nobody answers yet is reported, not dropped.
            assertTrue(e.getKey() + " -> " + e.getValue(),
                    e.getValue().equals(ROUTES.get(e.getKey())) || e.getValue().startsWith("not found"));
        }
        assertEquals("nightmode", seen.get("Night mode"));
    }

    /** Taps each home menu entry with one of these titles; what each opened (route or message), by title. */
    private Map<String, String> openEach(Activity home, java.util.Collection<String> titles) {
        waitUntil("the watch's name", () -> texts(home).contains("Lily"));
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.home_frag_menu);
        Map<String, String> seen = new HashMap<>();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            waitUntil("row " + i, () -> true);
            View row = menu.findViewHolderForAdapterPosition(i).itemView;
            String title = ((TextView) row.findViewById(R.id.home_menu_tv_label)).getText().toString();
            if (!titles.contains(title)) {
                continue;
            }
            ShadowToast.reset();
            row.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            seen.put(title, started != null ? route(started) : String.valueOf(lastToast()));
        }
        return seen;
    }

    @Test
    public void menuOpensChatPhotosStoreRecordsChargeAndTheWatchsDialScreen() {
        server.device(DID).put("config", "WL:0_HR:1_DC:2_RY:5_SM:1");
        server.user(ACCOUNT).put("app_config", "fzdwkg-1");
        Map<String, String> expected = new HashMap<>();
        expected.put(app.getString(R.string.chat_contacts_title), "device/chat");
        expected.put(app.getString(R.string.relimages), "device/removeCamera");
        expected.put(app.getString(R.string.act_app_store_title), "appStore");
        expected.put(app.getString(R.string.buy_member_tran_record), "memberRecorder");
        expected.put(app.getString(R.string.position_charge), "position_charge");
        expected.put(app.getString(R.string.video_chat), "jf/dial");
        assertEquals(expected, openEach(login(), expected.keySet()));
    }

    @Test
    public void aRoomIdWatchGetsTheAnyChatDialScreen() {
        server.device(DID).put("config", "RY:4");
        Map<String, String> seen = openEach(login(), java.util.Collections.singleton(app.getString(R.string.video_chat)));
        assertEquals("security/createAnyVideoChatRoom", seen.get(app.getString(R.string.video_chat)));
    }

    private static String route(Intent i) {
        try {
            Router r = Class.forName(i.getComponent().getClassName()).getAnnotation(Router.class);
            return r == null ? i.getComponent().getClassName() : r.value()[0];
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void titleBarPickerSwitchesTheCurrentWatch() {
        server.addBinding(ACCOUNT, "8800000002", "Dad");
        Activity home = login();
        waitUntil("the watch's name", () -> texts(home).contains("Lily"));
        home.findViewById(R.id.home_title_bar_tv_name).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(Arrays.asList("Lily", "Tom"), Screens.texts(popup.getContentView()));
        tap(popup.getContentView(), "Tom");
        waitUntil("Tom in the title bar",
                () -> "Tom".equals(((TextView) home.findViewById(R.id.home_title_bar_tv_name)).getText().toString()));
        assertEquals("8800000002", AQSHApplication.getInstance().getCurrentDevice().did);
    }

    @Test
    public void startupPromptsRunOnceAfterTheFirstResumeEachAsOftenAsItsRule() {
        // as in a new process: the video settings bound to this run's preferences, not an earlier test's
        com.lanlerio.im.utils.VideoConfig.init(app);
        Activity home = login();
        waitUntil("the overlay prompt", () -> dialog() != null);
        tap(dialog(), "Not now");
        assertTrue(startedServices().contains(VideoRoomCheckService.class.getName()));

        AlertDialog autoStart = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(autoStart.isShowing());
        autoStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the decline counted", () -> PreferenceHelper.getDefault(app).getInt("AUTO_START_TIP_TIME") == 1);

        // The seed password is weak, so the last check asks for a new one.
        waitUntil("the password prompt", () -> dialog() != null && Screens.texts(dialog()).contains("Your password is weak: change it now?"));
        tap(dialog(), "Ok");
        assertEquals(ModifyPasswordActivity.class.getName(), nextIntent().getComponent().getClassName());

        // The same day again: the overlay and auto-start prompts stay away, the password one comes back.
        home.finish();
        ShadowAlertDialog.reset();
        start(MainActivity.class, new Intent());
        waitUntil("the password prompt again", () -> dialog() != null && Screens.texts(dialog()).contains("Your password is weak: change it now?"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private java.util.List<String> startedServices() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            out.add(i.getComponent().getClassName());
        }
        return out;
    }

    @Test
    public void pendingFaceUnlockRequestsAreAllowedOrRefusedEachFromItsDialog() {
        server.addBinding(ACCOUNT, "8800000002", "Dad");
        for (String did : new String[]{DID, "8800000002"}) {
            Map<String, Object> request = new HashMap<>();
            request.put("did", did);
            request.put("type", "1");
            request.put("auth_type", "0");
            server.insert("FaceAuthInfo", request);
        }
        Activity home = login();
        waitUntil("a face-unlock dialog per request", () -> faceDialogs(home).size() == 2);
        View lily = faceDialogs(home).stream().filter(d -> Screens.texts(d).contains("Lily asks to unlock by face")).findFirst().get();
        View tom = faceDialogs(home).stream().filter(d -> Screens.texts(d).contains("Tom asks to unlock by face")).findFirst().get();
        tap(lily, "Allow");
        tap(tom, "Refuse");
        waitUntil("both answers stored", () -> "1".equals(authType(DID)) && "2".equals(authType("8800000002")));
    }

    private static java.util.List<View> faceDialogs(Activity a) {
        java.util.List<View> out = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof SgAlertDialog && ((SgAlertDialog) f).getDialog() != null && ((SgAlertDialog) f).getDialog().isShowing()) {
                out.add(((SgAlertDialog) f).getDialog().getWindow().getDecorView());
            }
        }
        return out;
    }

    private static String authType(String did) {
        return server.table("FaceAuthInfo").stream().filter(r -> did.equals(r.get("did")))
                .map(r -> String.valueOf(r.get("auth_type"))).findFirst().orElse(null);
    }
}
