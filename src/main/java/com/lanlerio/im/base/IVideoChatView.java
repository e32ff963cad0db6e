package com.lanlerio.im.base;

import android.content.Intent;
import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * A room video-call screen as its call presenter drives it: the videos go through the render
 * manager, the controls are enabled once the room is entered and the talk timer starts when the
 * other party's video arrives.
 */
public interface IVideoChatView extends CoreView {

    Intent getIntent();

    IVideoViewManager getRenderViewManager();

    TextView getWaitingTips();

    /** The presenter has read the launching intent: the waiting view begins. */
    void initViews(Intent intent);

    void enableToOperate();

    void startCountTime();

    /** A message shown over the call (any thread). */
    void showMsg(String msg);
}
