// Stand-in for the JC SDK's JCResult (com.zenrimex.cloud): what the SDK's engines (the project's
// MtcCallEngine and MtcImEngine) hand back from a native request: success plus, depending on the
// request, the new call id and peer name, the request cookie and a transfer id, or a text result.
package com.zenrimex.cloud;

class JCResult {

    final boolean succ;
    /** call(): the native call id. */
    long callId;
    /** call(): the user name the native layer reports for the call. */
    String userId;
    /** IM and group requests: the cookie the request went out with. */
    int cookie;
    /** File requests: the transfer id. */
    int id;
    /** Statistics: the JSON text. */
    String info;

    JCResult(boolean succ) {
        this.succ = succ;
    }

    JCResult(boolean succ, long callId, String userId) {
        this.succ = succ;
        this.callId = callId;
        this.userId = userId;
    }

    JCResult(boolean succ, int cookie, int id) {
        this.succ = succ;
        this.cookie = cookie;
        this.id = id;
    }

    JCResult(boolean succ, String info) {
        this.succ = succ;
        this.info = info;
    }
}
