package com.lanlerio.aqsh.mvp.module.setting.base;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * Presenter base of the setting screens: the subscription handling of the common action base,
 * bound to the screen's view.
 */
public class BasePresenter<V extends CoreView> extends com.lanlerio.aqsh.ui.common.core.BaseAction<V> implements BaseAction {

    public BasePresenter(V view) {
        super(view);
    }
}
