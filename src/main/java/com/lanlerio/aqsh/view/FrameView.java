package com.lanlerio.aqsh.view;

import android.widget.FrameLayout;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * Screen with a FrameLayout content host and a title string.
 */
public interface FrameView extends CoreView {
    FrameLayout getContentFrame();
    String getTitleText();
}
