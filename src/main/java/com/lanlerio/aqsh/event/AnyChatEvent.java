package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;

/**
 * Events for the AnyChat call screens. 101: show the remote user's video again (the screens reopen
 * the remote stream).
 */
public class AnyChatEvent extends BaseEvent {
    public static final int REFRESH_REMOTE_VIDEO = 101;

    public AnyChatEvent(int code) {
        setNumber(code);
    }

    public static void refreshRemoteVideo() {
        RxBus.getInstance().post(new AnyChatEvent(REFRESH_REMOTE_VIDEO));
    }
}
