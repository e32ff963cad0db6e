package com.lanlerio.aqsh.event;

/**
 * 101: the app and device configuration must be fetched again.
 */
public class AppConfigEvent extends BaseEvent {
    public AppConfigEvent(int code) {
        setNumber(code);
    }
}
