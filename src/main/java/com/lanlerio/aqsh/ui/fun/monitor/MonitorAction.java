package com.lanlerio.aqsh.ui.fun.monitor;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * Implemented by MonitorPresenter. The activity passes a fully built command string.
 */
public interface MonitorAction extends ActionLifecycle {

    /**
     * 监听设置.
     * @param url 监听的命令.
     */
    void sendVoiceListener(String url);
}
