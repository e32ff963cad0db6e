// Stand-in for the Juphoon native SDK's MtcGroup (com.justalk.cloud.lemon), the native group API that
// the project's MtcImEngine wraps. There is no group server here: a request is accepted (ZOK) while a
// user is logged in and refused (ZFAILED) otherwise; no group result comes back.
package com.justalk.cloud.lemon;

public class MtcGroup implements MtcConstants {

    private static int request(String groupId) {
        return groupId == null || groupId.isEmpty() ? ZFAILED : MtcUe.loggedInStatus();
    }

    public static int Mtc_GroupSetProperties(int cookie, String groupId, String properties) {
        return request(groupId);
    }

    public static int Mtc_GroupRefresh(int cookie, String groupId, long updateTime) {
        return request(groupId);
    }

    public static int Mtc_GroupCreate(int cookie, int type, String name, String properties, String members) {
        return MtcUe.loggedInStatus();
    }

    public static int Mtc_GroupRemove(int cookie, String groupId) {
        return request(groupId);
    }

    public static int Mtc_GroupSetRelations(int cookie, String groupId, String relations) {
        return request(groupId);
    }

    public static int Mtc_GroupRemoveRelation(int cookie, String groupId, String userUri) {
        return request(groupId);
    }

    public static int Mtc_GroupUpdateIndividualRelation(int cookie, String groupId, String nickName, String tag, String extra) {
        return request(groupId);
    }

    public static int Mtc_GroupInviteRelation(int cookie, String groupId, String userUri, int relationType, String info) {
        return request(groupId);
    }

    public static int Mtc_GroupImPush(int cookie, String groupId, boolean push) {
        return request(groupId);
    }
}
