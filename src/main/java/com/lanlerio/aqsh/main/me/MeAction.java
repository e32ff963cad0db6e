/*
 * Contract for the "me" screen's action: check whether the online ad banner should be shown.
 */
package com.lanlerio.aqsh.main.me;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface MeAction extends ActionLifecycle {
    void checkOnlineAdv();
}
