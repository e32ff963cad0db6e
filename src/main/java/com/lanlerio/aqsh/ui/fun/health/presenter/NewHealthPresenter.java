/*
 * Presenter for the tabbed health activity; it inherits BaseHealthPresenter unchanged, so
 * loadDevice does nothing.
 */
package com.lanlerio.aqsh.ui.fun.health.presenter;

import com.lanlerio.aqsh.ui.fun.health.BaseHealthPresenter;
import com.lanlerio.aqsh.ui.fun.health.NewHealthAction;
import com.lanlerio.aqsh.ui.fun.health.NewHealthView;

public class NewHealthPresenter extends BaseHealthPresenter<NewHealthView> implements NewHealthAction {
    public NewHealthPresenter(NewHealthView view) {
        super(view);
    }
}
