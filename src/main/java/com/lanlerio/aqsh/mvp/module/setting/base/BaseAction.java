package com.lanlerio.aqsh.mvp.module.setting.base;

import com.lanlerio.aqsh.ui.common.core.IBaseAction;

/**
 * Contract of a setting screen's action; a BasePresenter fulfils the lifecycle part.
 */
public interface BaseAction extends IBaseAction {
}
