package com.lanlerio.aqsh.view.extra;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * 包含一个确定的事件。
 * <p/>
 * Interface for a View with Confirm event.
 */
public interface ConfirmView extends ActionLifecycle {
    /**
     * The single confirm event this view exposes; it takes no arguments.
     */
    void confirm();
}
