/*
 * Callback contract for device events and text messages, adding two notifications to an action
 * lifecycle.
 */
package com.lanlerio.aqsh.api;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface DeviceEventListener extends ActionLifecycle {

    void onEventReceived(String did, String method, byte param, String id, String name);

    void onMessageReceived(String text);

}
