package com.lanlerio.im.base;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * A group video-call presenter: joins the room and takes the screen's controls (the booleans
 * returned are the states set).
 */
public interface IVideoGroupChatAction extends ActionLifecycle {

    void joinRoom();

    void intendToLeave();

    boolean onCameraClose(boolean open);

    boolean onToggleMic(boolean open);

    boolean onHandsFree(boolean open);

    void registeredPhoneStateListener();
}
