// Stand-in for the Juphoon native SDK's MtcImDb (com.justalk.cloud.lemon), the local message store's
// settings. Only the auto-receive switch the project sets; it is kept.
package com.justalk.cloud.lemon;

public class MtcImDb implements MtcConstants {

    private static volatile boolean sAutoRecv = true;

    public static int Mtc_ImDbSetAutoRecv(boolean autoRecv) {
        sAutoRecv = autoRecv;
        return ZOK;
    }
}
