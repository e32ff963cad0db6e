package sdk.cmd.tip;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

/**
 * Tips shown while a device order (shutdown, power on, factory default, profile, SOS) is sent,
 * and the app's usage statistics: each event name is counted in the "app_stats" preferences.
 */
public final class ShutdownCommandHelper {

    private static final String STATS_PREFS = "app_stats";

    private ShutdownCommandHelper() {
    }

    /**
     * Counts one occurrence of the named event.
     */
    public static void trackEvent(Context context, String event) {
        if (context == null || event == null) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(STATS_PREFS, Context.MODE_PRIVATE);
        int count = prefs.getInt(event, 0) + 1;
        prefs.edit().putInt(event, count).apply();
        LogHelper.info("stats event " + event + " #" + count);
    }

    public static void logEvent(Context context, String event) {
        trackEvent(context, event);
    }

    /**
     * Tells the user the order is on its way to the watch.
     */
    public static void showSendingTip(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.command_sending, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showFactoryDefault(Context context) {
        trackEvent(context, "factory_default");
        showSendingTip(context);
    }

    public static void showRemoteOpen(Context context) {
        trackEvent(context, "remote_open");
        showSendingTip(context);
    }

    public static void showRemoteShutdown(Context context) {
        trackEvent(context, "remote_shutdown");
        showSendingTip(context);
    }

    /**
     * Sending tip before an order that changes the watch's emergency setup.
     */
    public static void shutdown(Context context) {
        showSendingTip(context);
    }
}
