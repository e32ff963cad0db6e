package com.lanlerio.aqsh.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.messaging.MessagingTestBase;
import com.lanlerio.aqsh.service.CoreService;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.ui.fun.authority.AuthorDeviceActivity;
import com.lanlerio.aqsh.ui.fun.guide.GuideActivity;
import com.lanlerio.aqsh.ui.fun.welcome.WelcomeActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Co-guardian requests, as the watch's admin and as the one asking, with the pushes that carry them. */
public class CoGuardianTest extends MessagingTestBase {

    /** Taps the text in the dialog fragment the activity shows. */
    private static void tapInDialog(Activity a, String text) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                View v = find(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (v != null) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    private Map<String, Object> binding(String loginname) {
        String uid = String.valueOf(server.user(loginname).get("id"));
        for (Map<String, Object> b : server.bindings()) {
            if (uid.equals(String.valueOf(b.get("user_id"))) && DID.equals(b.get("did"))) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void theAdminAllowsOneRequestAndRefusesTheOtherInTheDialog() {
        // Uncle asked while the app was closed; Aunt's request arrives by push and brings both.
        server.requestBinding("uncle@example.com", DID, "Uncle");
        Activity home = login();
        connectPush();
        Routers.open(home, "SecurityGuard://device/phoneBook");
        Activity screen = next();
        server.requestBinding("aunt@example.com", DID, "Aunt");

        waitUntil("the dialog with both requests", () -> dialogShows(screen, app.getString(R.string.authority_applys_count, 2)));
        assertTrue(dialogShows(screen, "uncle@example.com"));
        assertTrue(dialogShows(screen, app.getString(R.string.authority_family_role, "Uncle")));
        tapInDialog(screen, "Allow");
        waitUntil("the next request", () -> dialogShows(screen, "aunt@example.com"));
        assertEquals("1", binding("uncle@example.com").get("status"));
        tapInDialog(screen, "Refuse");
        waitUntil("the dialog to close", () -> !dialogShows(screen, "aunt@example.com"));
        assertEquals(null, binding("aunt@example.com"));
    }

    @Test
    public void myWaitingRequestIsListedAndTheAdminsAnswerIsShown() throws Exception {
        server.addBinding("uncle@example.com", "8800000002", "Uncle");
        server.requestBinding("uncle@example.com", DID, "Uncle");
        Activity home = login("uncle@example.com", "123456");
        runServices(CoreService.class, NotifyReceiver.NotifyService.class);
        waitUntil("the push subscription", () -> broker.hasSubscriber(userTopic("uncle@example.com")));

        // The title bar's requests button lists the request still waiting for Lily's admin.
        home.findViewById(R.id.home_title_bar_btn_author).performClick();
        Activity waiting = next();
        assertTrue(waiting instanceof AuthorDeviceActivity);
        waitShown(waiting, app.getString(R.string.wait_author));
        assertNotNull(find(waiting.getWindow().getDecorView(), DID));

        // The admin allows it: the answer arrives by push and is shown over the screen.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/app/public/S10APP/v2_new_upUserDeviceStatus?user_id="
                + server.user("uncle@example.com").get("id") + "&did=" + DID + "&status=2").openConnection();
        assertEquals(200, c.getResponseCode());
        waitUntil("the answer", () -> dialogShows(waiting, app.getString(R.string.authority_allow_tip)));
        assertTrue(dialogShows(waiting, app.getString(R.string.authority_format_device, "Lily")));
        waitShown(waiting, app.getString(R.string.author_no_request));
    }

    /** The login form filled with another account (AppTestBase.login uses the seed account). */
    private Activity login(String account, String password) {
        Activity a = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        a = next();
        if (a instanceof GuideActivity) {
            a.findViewById(R.id.next).performClick();
            a = next();
        }
        ((EditText) a.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) a.findViewById(R.id.login_et_password)).setText(password);
        ((CheckBox) a.findViewById(R.id.cb_use_protocol)).setChecked(true);
        a.findViewById(R.id.login_btn_login).performClick();
        return next();
    }

    private static void waitShown(Activity a, String text) {
        waitUntil("\"" + text + "\"", () -> find(a.getWindow().getDecorView(), text) != null);
    }
}
