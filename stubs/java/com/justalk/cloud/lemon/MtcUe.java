// Stand-in for the Juphoon native SDK's MtcUe (com.justalk.cloud.lemon), the logged-in user entity.
// The native layer is not here: the stand-in client (com.zenrimex.cloud.JCClient) records the user
// at login and clears it at logout; the IM, group and file stand-ins accept requests only while one
// is set.
package com.justalk.cloud.lemon;

public class MtcUe implements MtcConstants {

    private static volatile String sUid;

    /** The logged-in user's uid, or null when nobody is logged in. */
    public static String Mtc_UeGetUid() {
        return sUid;
    }

    /** Stand-in hook: the client sets the uid on login and null on logout. */
    public static void Mtc_UeSetUid(String uid) {
        sUid = uid;
    }

    /** ZOK while a user is logged in, else ZFAILED (the requests have no session to go out on). */
    static int loggedInStatus() {
        return sUid != null ? ZOK : ZFAILED;
    }
}
