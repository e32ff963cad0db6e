/*
 * Callback that receives a new status as an int value.
 */
package com.lanlerio.aqsh.callback;

public interface StatusListener {

    public void onStatusChanged(int status);

}
