/*
 * Actions the main screen asks of its presenter: push binding, video room checks, push handling,
 * ad polling and charge checks.
 */
package com.lanlerio.aqsh.main;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.model.Notify;

public interface MainPresenter extends ActionLifecycle {
    void registerPush();

    void startVideoRoomCheck();

    void handleNotify(Notify notify);

    void startAdPolling();

    void checkPositionCharge();
}
