package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;

/**
 * The caller stopped calling before the call was answered: the answer screens close.
 */
public class CancelCallEvent {

    public static void send() {
        RxBus.getInstance().post(new CancelCallEvent());
    }
}
