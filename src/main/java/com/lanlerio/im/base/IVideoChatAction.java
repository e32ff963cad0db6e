package com.lanlerio.im.base;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * A room video-call presenter: gets the signature that starts the call, joins the room, and takes
 * the screen's controls (the booleans returned are the states set).
 */
public interface IVideoChatAction extends ActionLifecycle {

    void getSignStr();

    void joinRoom();

    void intendToLeave();

    void overTime();

    void onCameraSwitch();

    void onCameraClose(boolean closed);

    boolean onToggleMic(boolean muted);

    boolean onHandsFree(boolean on);

    void debugClick();
}
