package com.lanlerio.jccall.view;

import android.content.Intent;
import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.jccall.call.RenderViewManager;

/**
 * The group call screen as VideoRoomAction drives it: the grid of videos, the waiting tip, messages,
 * and whether the call is going on (communicating means the talk timer runs).
 */
public interface VideoRoomView extends CoreView {

    Intent getIntent();

    RenderViewManager getRenderViewManager();

    TextView getWaitingTips();

    /** The action has read the launching intent: the screen sets up its views. */
    void initViews(Intent intent);

    /** A message shown over the call (any thread). */
    void showMsg(String msg);

    boolean isCalling();

    default boolean isCommunicating() {
        return isCalling();
    }
}
