/*
 * Contract that reports either an error message or a newly added wifi with its entry, nickname and
 * icon resource id.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface SetNewWifiView extends ActionLifecycle {
    void showError(String message);

    void onWifiAdded(String ssid, JxshEntry jxshEntry, String nick_name, int iconResourceId);
}
