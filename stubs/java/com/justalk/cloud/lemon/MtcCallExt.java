// Stand-in for the Juphoon native SDK's MtcCallExt (com.justalk.cloud.lemon). The missed-call query
// goes to the call server; here there is none, so the query is accepted while a user is logged in
// and nothing comes back (no missed calls).
package com.justalk.cloud.lemon;

public class MtcCallExt implements MtcConstants {

    public static int Mtc_CallQueryMissed() {
        return MtcUe.loggedInStatus();
    }
}
