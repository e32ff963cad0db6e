package push.message.handler.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.ui.model.Notify;
import com.lanlerio.aqsh.utils.JsonUtils;

import java.net.URISyntaxException;

/**
 * Reads a push that arrived through a phone maker's push channel and opened the app. handle(content)
 * takes the launching intent written as an intent-scheme URI (with "?" turned into "#"); its string
 * extra "data" holds the push in the same JSON as the MQTT channel's messages (a Notify). start()
 * then opens the home screen with the Notify as its "data" extra (MainActivity handles it like a
 * push it received) and reports to the callback.
 */
public class PushHandler {

    public static final String EXTRA_DATA = "data";

    private final Context context;
    private final PushCallback callback;
    private Notify notify;
    private String error = "no push content";

    public PushHandler(Context context, PushCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void handle(String content) {
        notify = null;
        if (TextUtils.isEmpty(content)) {
            error = "no push content";
            return;
        }
        try {
            Intent intent = Intent.parseUri(content, Intent.URI_INTENT_SCHEME);
            String json = intent.getStringExtra(EXTRA_DATA);
            if (TextUtils.isEmpty(json)) {
                error = "push carries no data";
                return;
            }
            Notify parsed = JsonUtils.fromJson(json, Notify.class);
            if (parsed == null || parsed.messageList == null || parsed.messageList.isEmpty()) {
                error = "push data has no message";
                return;
            }
            notify = parsed;
        } catch (URISyntaxException e) {
            error = "bad push uri: " + e.getMessage();
        } catch (RuntimeException e) {
            error = "bad push data: " + e.getMessage();
        }
    }

    public void start() {
        if (notify == null) {
            if (callback != null) {
                callback.onPushFailed(error);
            }
            return;
        }
        Intent home = Routers.resolve(context, "SecurityGuard://home");
        if (home == null) {
            if (callback != null) {
                callback.onPushFailed("no home screen");
            }
            return;
        }
        home.putExtra(EXTRA_DATA, notify);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(home);
        if (callback != null) {
            callback.onPushSuccess();
        }
    }
}
