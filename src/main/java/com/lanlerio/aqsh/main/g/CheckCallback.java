/*
 * Completion hook that startup checks invoke through notifyListener when a check finishes or is
 * skipped.
 */
package com.lanlerio.aqsh.main.g;

public interface CheckCallback {

    /**
     * 检测结束
     */
    void onCheckDone();
}
