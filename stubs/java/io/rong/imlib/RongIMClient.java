// Stand-in for the RongCloud IM SDK's RongIMClient (io.rong.imlib), which needs native libraries and
// the vendor's IM servers. Only what the app calls: init, connect(token, callback) and the
// connection status. A connect with a token answers on the main looper: an empty token is refused
// (onTokenIncorrect), before init the answer is onError(NOT_INIT), a second connect while connected
// is onError(CONNECTED) (the app treats it as success), otherwise onSuccess(userId). The token is
// not checked further (the server that issued it is the app's server stand-in); the user id is the
// part of the token before the first '@', or the whole token.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;
    private String appKey;
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String userId;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.appKey = appKey;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        final ErrorCode error;
        final boolean tokenIncorrect;
        synchronized (client) {
            tokenIncorrect = TextUtils.isEmpty(token);
            if (tokenIncorrect) {
                error = null;
            } else if (client.context == null) {
                error = ErrorCode.NOT_INIT;
            } else if (client.status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                error = ErrorCode.CONNECTED;
            } else {
                error = null;
                int at = token.indexOf('@');
                client.userId = at > 0 ? token.substring(0, at) : token;
                client.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            }
        }
        final String id = client.userId;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (tokenIncorrect) {
                    callback.onTokenIncorrect();
                } else if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(id);
                }
            }
        });
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, UNCONNECTED, NETWORK_UNAVAILABLE
        }
    }

    public enum ErrorCode {
        NOT_INIT(-1, "client not initialised"),
        CONNECTED(34001, "already connected"),
        UNKNOWN(-2, "unknown error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
