package com.lanlerio.aqsh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.ApiClient;
import app.config.ServerConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.lanlerio.aqsh.main.e.DeviceMenuItem;
import com.lanlerio.aqsh.service.ActionService;
import com.lanlerio.aqsh.ui.fun.guide.GuideActivity;
import com.lanlerio.aqsh.ui.fun.welcome.WelcomeActivity;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.WatchServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its manifest starts it (AQSHApplication, then the launcher) against the server
 * stand-in, which every test gets fresh from its seed (one account, one watch).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String ACCOUNT = "parent@example.com";
    public static final String PASSWORD = "123456";
    public static final String DID = "8800000001";

    protected static WatchServer server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ServiceController<ActionService> actionService;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new WatchServer().start(0);
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        pointAt(app, server.url());
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    /**
     * The server-URL settings the app reads, pointed at the stand-in, which is also one choice of
     * the region list and the chosen one.
     */
    public static void pointAt(Context c, String url) {
        ServerConfig.Server local = null;
        for (ServerConfig.Server s : ServerConfig.servers) {
            if (s.baseUrl.equals(url)) {
                local = s;
            }
        }
        if (local == null) {
            ServerConfig.servers.add(new ServerConfig.Server(url, url, url, "tcp://127.0.0.1:1883", R.string.server_local));
        }
        PreferenceHelper.getDefault(c).putString("BASE_URL", url);
        PreferenceHelper.getDefault(c).putString("BIND_URL", url);
        AccountHelper.saveServerPrefs(PreferenceHelper.getDefault(c));
        ApiClient.setBaseUrl(url);
        ApiClient.setBindUrl(url);
        ApiClient.setCollectionUrl(url);
    }

    @After
    public void stopActionService() {
        if (actionService != null) {
            actionService.destroy();
        }
    }

    /**
     * Runs the background service the application asked for at its start (Robolectric only records
     * startService), as the system would; call it before login(), which posts it events.
     */
    protected void runActionService() {
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (ActionService.class.getName().equals(start.getComponent().getClassName())) {
                actionService = Robolectric.buildService(ActionService.class, start).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("ActionService was not started");
    }

    /** Creates, starts and resumes an activity the way the system would. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        return c.setup().get();
    }

    /**
     * The app's start as a user goes through it: the launcher, the guide on a first run, then the
     * login form filled with the seed account. Returns the screen the login leads to (home).
     */
    protected Activity login() {
        Activity a = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        a = next();
        if (a instanceof GuideActivity) {
            a.findViewById(R.id.next).performClick();
            a = next();
        }
        ((EditText) a.findViewById(R.id.login_et_account)).setText(ACCOUNT);
        ((EditText) a.findViewById(R.id.login_et_password)).setText(PASSWORD);
        ((CheckBox) a.findViewById(R.id.cb_use_protocol)).setChecked(true);
        a.findViewById(R.id.login_btn_login).performClick();
        return next();
    }

    /** Starts the activity the app last asked for (startActivity / Routers.open), or fails. */
    @SuppressWarnings("unchecked")
    protected Activity next() {
        Intent i = nextOwnIntent();
        try {
            return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the home screen's device-menu entry with this title; returns the screen it opens. */
    protected Activity openFromMenu(Activity home, int titleRes) {
        waitUntil("the device menu on " + home, () -> {
            RecyclerView m = home.findViewById(R.id.home_frag_menu);
            return m != null && m.getAdapter() != null && m.getAdapter().getItemCount() > 0;
        });
        RecyclerView menu = home.findViewById(R.id.home_frag_menu);
        List<?> items = ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData();
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((DeviceMenuItem) items.get(i)).getTitleRes() == titleRes) {
                pos = i;
            }
        }
        assertTrue("no menu entry " + app.getString(titleRes), pos >= 0);
        final int p = pos;
        menu.scrollToPosition(p);
        waitUntil("the menu entry", () -> menu.findViewHolderForAdapterPosition(p) != null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own start-up requests are not what the tap opens
        }
        menu.findViewHolderForAdapterPosition(p).itemView.performClick();
        return next();
    }

    /** The shown view with exactly this text under v, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Waits for the app to ask for an activity and returns the intent. */
    protected Intent nextIntent() {
        final Intent[] found = new Intent[1];
        waitUntil("an activity to be started", () -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Waits for the app to start one of its own activities (intents for other apps are passed over). */
    protected Intent nextOwnIntent() {
        Intent i = nextIntent();
        while (i.getComponent() == null) {
            i = nextIntent();
        }
        return i;
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for up to 15 s of real time. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The dialog fragment the activity shows last (SgDialog and its kin), waiting for one. */
    protected static DialogFragment shownDialog(FragmentActivity a) {
        final DialogFragment[] found = new DialogFragment[1];
        waitUntil("a dialog", () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = (DialogFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts a dialog fragment shows. */
    protected static List<String> dialogTexts(DialogFragment d) {
        List<String> out = new ArrayList<>();
        collect(d.getDialog().getWindow().getDecorView(), out);
        return out;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts the activity shows, one per visible TextView, in layout order. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
