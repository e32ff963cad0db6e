// Stand-in for the Juphoon native SDK's MtcIm (com.justalk.cloud.lemon), the native instant-message
// API that the project's MtcImEngine wraps. There is no message server here: a request is accepted
// (ZOK) while a user is logged in and refused (ZFAILED) otherwise; nothing is delivered or received.
package com.justalk.cloud.lemon;

public class MtcIm implements MtcConstants {

    public static int Mtc_ImRefresh(int cookie, String uid, long lastTime) {
        return MtcUe.loggedInStatus();
    }

    public static int Mtc_ImSetReadStatus(int cookie, String uid, long msgId) {
        return MtcUe.loggedInStatus();
    }

    public static int Mtc_ImMarkRead(int cookie, String uid, long msgId) {
        return MtcUe.loggedInStatus();
    }

    public static int Mtc_ImMarkRecv(int cookie, String uid, long msgId) {
        return MtcUe.loggedInStatus();
    }

    public static int Mtc_ImDrawback(int cookie, String uid, String content, int msgId, String info) {
        return MtcUe.loggedInStatus();
    }

    public static int Mtc_ImSendInfo(int cookie, String to, String type, String content, String info) {
        return to == null || to.isEmpty() ? ZFAILED : MtcUe.loggedInStatus();
    }

    public static int Mtc_ImRecv(int cookie, String uid, long startMsgId, int count, boolean pack) {
        return MtcUe.loggedInStatus();
    }
}
