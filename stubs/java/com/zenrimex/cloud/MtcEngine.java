// Stand-in for the JC SDK's MtcEngine (com.zenrimex.cloud), which starts the native client: it gives
// the request cookies and user URIs the project's engines use and tells the registered engines when
// the client starts (the stand-in JCClient calls clientStarting/clientStarted around a login).
package com.zenrimex.cloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class MtcEngine {

    interface MtcInitNotifyListener {
        void beforeCliStart(boolean bIsReconnect);

        void afterCliStart();
    }

    private static final MtcEngine INSTANCE = new MtcEngine();
    private static final AtomicInteger sCookie = new AtomicInteger(1);

    private final List<MtcInitNotifyListener> mListeners = new CopyOnWriteArrayList<>();

    static MtcEngine getInstance() {
        return INSTANCE;
    }

    static int genCookie() {
        return sCookie.getAndIncrement();
    }

    /** "[username:USER]", the URI form the native layer addresses users by. */
    static String userIdToUserUri(String userId) {
        return userId == null ? null : "[username:" + userId + "]";
    }

    void addMtcInitNotifyListener(MtcInitNotifyListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void clientStarting(boolean reconnect) {
        for (MtcInitNotifyListener listener : mListeners) {
            listener.beforeCliStart(reconnect);
        }
    }

    void clientStarted() {
        for (MtcInitNotifyListener listener : mListeners) {
            listener.afterCliStart();
        }
    }
}
