/*
 * Callback with no arguments and no result, run through call.
 */
package com.lanlerio.aqsh.bus;

public interface VoidCallback {
    void call();
}
