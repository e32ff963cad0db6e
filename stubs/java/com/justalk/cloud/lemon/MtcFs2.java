// Stand-in for the Juphoon native SDK's MtcFs2 (com.justalk.cloud.lemon), the file-transfer API. There
// is no file server here: an upload or download is given a transfer id while a user is logged in
// (ZINVALIDID otherwise) and never completes; cancelling one that was started succeeds.
package com.justalk.cloud.lemon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MtcFs2 implements MtcConstants {

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    /** Transfers in progress: local path (uploads) or URI (downloads) -> transfer id. */
    private static final Map<String, Integer> sTransfers = new ConcurrentHashMap<>();

    private static int start(String key) {
        if (MtcUe.Mtc_UeGetUid() == null || key == null) {
            return ZINVALIDID;
        }
        int id = sNextId.getAndIncrement();
        sTransfers.put(key, id);
        return id;
    }

    private static int cancel(String key) {
        return key != null && sTransfers.remove(key) != null ? ZOK : ZFAILED;
    }

    public static int Mtc_Fs2Upload(int cookie, String uid, String path, int expireTime) {
        return start(path);
    }

    public static int Mtc_Fs2Download(int cookie, String uri, String path, int flags) {
        return start(uri);
    }

    public static int Mtc_Fs2CancelUpload(int cookie, String path) {
        return cancel(path);
    }

    public static int Mtc_Fs2CancelDownload(int cookie, String uri) {
        return cancel(uri);
    }
}
