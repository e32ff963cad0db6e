package com.lanlerio.aqsh.messaging;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.service.CoreService;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.utils.advert.ActivityStack;
import com.lanlerio.util.PreferenceHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.ServerConfig;
import stubserver.PushBroker;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat, pushes, message center, background work: the app against the server stand-in
 * and the push broker (mosquitto on loopback, which the local region of the server list names),
 * with the services the app starts run as the system would run them.
 */
public abstract class MessagingTestBase extends AppTestBase {

    protected PushBroker broker;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private Activity front;

    @Before
    public void startBroker() {
        // Frames come as the test's clock moves (a spinner left running can't hold a wait forever).
        ShadowChoreographer.setPaused(true);
        broker = PushBroker.shared().attach(server);
        for (ServerConfig.Server s : ServerConfig.servers) {
            if (s.baseUrl.equals(server.url())) {
                s.mqttUrl = broker.url();
            }
        }
        PreferenceHelper.getDefault(app).putString("MQTT_SERVER", broker.url());
        // A new process starts with an empty in-app push filter; here the class outlives the test and the
        // test clock starts again at the same time, so a push like the last test's would count as a repeat.
        try {
            Field cache = ActivityStack.class.getDeclaredField("notifyCache");
            cache.setAccessible(true);
            ((List<?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopServices() {
        for (ServiceController<? extends Service> c : services.values()) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already stopped by the app
            }
        }
    }

    /**
     * Runs the services of these classes that the app asked to start (startService) as the system
     * would: each is created once (its binder offered to bindService first, as the push services
     * bind each other while they are created), then told of each start. Other started services
     * are left alone.
     */
    @SafeVarargs
    protected final void runServices(Class<? extends Service>... classes) {
        List<Class<?>> wanted = Arrays.asList(classes);
        List<Intent> starts = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            starts.add(i);
        }
        List<ServiceController<? extends Service>> created = new ArrayList<>();
        for (Intent start : starts) {
            Class<? extends Service> cls = serviceClass(start);
            if (wanted.contains(cls) && !services.containsKey(cls)) {
                ServiceController<? extends Service> c = Robolectric.buildService(cls, start);
                IBinder binder;
                try {
                    binder = c.get().onBind(start);
                } catch (UnsupportedOperationException e) {
                    binder = null; // a service that takes no binding
                }
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                            new ComponentName(app, cls), binder);
                }
                services.put(cls, c);
                created.add(c);
            }
        }
        for (ServiceController<? extends Service> c : created) {
            c.create();
        }
        for (Intent start : starts) {
            ServiceController<? extends Service> c = services.get(serviceClass(start));
            if (c != null && wanted.contains(serviceClass(start))) {
                c.get().onStartCommand(start, 0, ++startId);
            }
        }
    }

    /**
     * As the system does, the screen in front is paused when the next one opens. Each resumed screen
     * registers the app's in-app push receiver (one instance for all), so screens left resumed would
     * each get a push once and the second copy would be dropped as a duplicate.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Activity next() {
        Intent i = nextOwnIntent();
        if (front != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(front);
        }
        try {
            front = start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return front;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent i) {
        try {
            return (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls);
        return c == null ? null : (T) c.get();
    }

    /**
     * After login: the push services the home screen started connect to the broker, and the
     * account's topic is subscribed. Services in alsoRun are run too (a run drops the other starts).
     */
    @SafeVarargs
    protected final void connectPush(Class<? extends Service>... alsoRun) {
        List<Class<? extends Service>> run = new ArrayList<>(Arrays.asList(alsoRun));
        run.add(CoreService.class);
        run.add(NotifyReceiver.NotifyService.class);
        runServices(run.toArray(new Class[0]));
        final String topic = userTopic(ACCOUNT);
        waitUntil("the app to subscribe " + topic, () -> broker.hasSubscriber(topic));
    }

    /** The topic the pushes to one account go to (push/md5(key:loginname)). */
    protected String userTopic(String loginname) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((server.pushAppKey + ":" + loginname).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("push/");
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The notifications the app shows now. */
    protected List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    protected static String text(Notification n) {
        CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return t == null ? null : t.toString();
    }

    /** Waits for a notification whose text is this one and returns it. */
    protected Notification waitForNotification(final String text) {
        final Notification[] found = new Notification[1];
        waitUntil("a notification \"" + text + "\"", () -> {
            for (Notification n : notifications()) {
                if (text.equals(text(n))) {
                    found[0] = n;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The shown view whose text is exactly this one, or null. */
    protected static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Whether a dialog (DialogFragment) of the activity shows this text. */
    protected static boolean dialogShows(Activity a, String text) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                android.app.Dialog d = ((androidx.fragment.app.DialogFragment) f).getDialog();
                if (d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the text as a user would: the click goes to the nearest view that takes clicks (a radio button takes its own). */
    protected static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + texts(a), v);
        while (!v.hasOnClickListeners() && !(v instanceof android.widget.CompoundButton) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
