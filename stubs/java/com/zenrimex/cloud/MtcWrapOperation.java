// Stand-in for the JC SDK's MtcWrapOperation (com.zenrimex.cloud): a group request the project's
// MtcImEngine keeps pending until the group notification that answers it arrives.
package com.zenrimex.cloud;

import android.text.TextUtils;

class MtcWrapOperation {

    /** 0: a group fetch (fetchGroup). */
    int type;
    int cookie;
    JCImParam.GroupFetch groupFetchParms;

    /**
     * Whether a notification of this type for groupId (or, for a relation change, the group it
     * belongs to) answers this operation.
     */
    boolean deal(int type, String groupId, String relationGroupId) {
        if (this.type != type || groupFetchParms == null) {
            return false;
        }
        return TextUtils.equals(groupFetchParms.groupId, groupId)
                || TextUtils.equals(groupFetchParms.groupId, relationGroupId);
    }
}
