package com.lanlerio.aqsh.ui.common.core;

/**
 * Contract of a screen an action talks to; the calls are those of CoreView.
 */
public interface BaseView extends CoreView {
}
