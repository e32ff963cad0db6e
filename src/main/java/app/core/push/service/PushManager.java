package app.core.push.service;

import android.content.Context;
import android.content.Intent;

import com.lanlerio.aqsh.service.CoreService;
import com.lanlerio.aqsh.service.NotifyReceiver;

/**
 * Starts the app's push channel once per process: the MQTT connection service (CoreService) and the
 * service that receives its messages and asks it to subscribe the user's topics (NotifyService).
 */
public class PushManager {

    private static PushManager instance;

    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public void start() {
        if (CoreService.isRunning()) {
            return;
        }
        context.startService(new Intent(context, CoreService.class));
        context.startService(new Intent(context, NotifyReceiver.NotifyService.class));
        CoreService.setRunning(true);
    }
}
