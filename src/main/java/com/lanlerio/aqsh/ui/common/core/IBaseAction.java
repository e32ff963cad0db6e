package com.lanlerio.aqsh.ui.common.core;

/**
 * Contract of a screen's action: the lifecycle a view forwards to it.
 */
public interface IBaseAction extends ActionLifecycle {
}
