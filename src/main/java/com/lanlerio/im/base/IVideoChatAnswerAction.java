package com.lanlerio.im.base;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * An incoming-call presenter: answer (handUp), hang up (handOff), and tell the watch the call is
 * declined (rejectCall).
 */
public interface IVideoChatAnswerAction extends ActionLifecycle {

    void handUp();

    void handOff();

    void rejectCall();
}
