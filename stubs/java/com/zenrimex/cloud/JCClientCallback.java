// Stand-in for the JC SDK's JCClientCallback (com.zenrimex.cloud): login and logout results, called
// on the main thread.
package com.zenrimex.cloud;

public interface JCClientCallback {

    void onLogin(boolean result, int reason);

    void onLogout(int reason);
}
