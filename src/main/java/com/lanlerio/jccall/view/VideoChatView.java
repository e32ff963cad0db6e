package com.lanlerio.jccall.view;

import android.content.Intent;

import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.im.base.IVideoViewManager;

/**
 * A conference-room call screen as IncomingCallPresenter drives it: the render manager for the
 * watch's info, messages over the call, and the no-answer check.
 */
public interface VideoChatView extends CoreView {

    Intent getIntent();

    IVideoViewManager getRenderViewManager();

    /** A message shown over the call (any thread). */
    void showMsg(String msg);

    /** Whether the other party has answered (its video is showing). */
    boolean isAnswered();

    /** Nobody answered in time: the screen hangs up. */
    void onNoAnswer();
}
