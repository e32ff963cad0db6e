package com.lanlerio.aqsh.ui.fun.monitor;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

/**
 * 监听的View.
 *
 */
public interface MonitorView extends ActivityNavigator {

}
