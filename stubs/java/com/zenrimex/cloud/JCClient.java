// Stand-in for the JC SDK's JCClient (com.zenrimex.cloud), the client that logs in to the Juphoon
// cloud (native code and a cloud account). There is no cloud here: create() keeps the app key (it is
// not checked: there is no server to check it against, and no key is made), login() answers
// onLogin(true) and logout() onLogout, posted on the main looper, and the login is recorded in the
// native-layer stand-in (MtcUe) and announced to the engines (MtcEngine). A logout ends the calls and
// leaves the media channel created on this client.
package com.zenrimex.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcUe;

public class JCClient {

    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;

    public static final int REASON_NONE = 0;

    /** Login options; the stand-in has none to apply. */
    public static class LoginParam {
    }

    private static Handler sMainHandler;

    final Context context;
    private final String appKey;
    private final JCClientCallback callback;
    private int state;
    private String userId;
    private String displayName = "";
    JCCall call;
    JCMediaChannel mediaChannel;

    private JCClient(Context context, String appKey, JCClientCallback callback) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appKey = appKey;
        this.callback = callback;
        state = this.context == null || TextUtils.isEmpty(appKey) || callback == null ? STATE_NOT_INIT : STATE_IDLE;
    }

    /** A client in STATE_NOT_INIT when the context, app key or callback is missing. */
    public static JCClient create(Context context, String appKey, JCClientCallback callback) {
        return new JCClient(context, appKey, callback);
    }

    /** Runs r on the main looper after delayMs (the SDK reports everything on the main thread). */
    static void post(Runnable r, long delayMs) {
        synchronized (JCClient.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.postDelayed(r, Math.max(0, delayMs));
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName == null ? "" : displayName;
    }

    public boolean login(final String userId, String password, LoginParam loginParam) {
        if (state != STATE_IDLE || TextUtils.isEmpty(userId)) {
            return false;
        }
        this.userId = userId;
        state = STATE_LOGINING;
        post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_LOGINING) {
                    return;
                }
                MtcEngine.getInstance().clientStarting(false);
                MtcUe.Mtc_UeSetUid(userId);
                state = STATE_LOGINED;
                MtcEngine.getInstance().clientStarted();
                callback.onLogin(true, REASON_NONE);
            }
        }, 0);
        return true;
    }

    public boolean logout() {
        if (state != STATE_LOGINED && state != STATE_LOGINING) {
            return false;
        }
        state = STATE_LOGOUTING;
        post(new Runnable() {
            @Override
            public void run() {
                if (call != null) {
                    call.clientLoggedOut();
                }
                if (mediaChannel != null) {
                    mediaChannel.clientLoggedOut();
                }
                MtcUe.Mtc_UeSetUid(null);
                state = STATE_IDLE;
                callback.onLogout(REASON_NONE);
            }
        }, 0);
        return true;
    }
}
